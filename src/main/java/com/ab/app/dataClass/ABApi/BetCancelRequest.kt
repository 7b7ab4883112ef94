/*
 * Names the bet and user to cancel, with an optional reason and maximum hours, both defaulting to
 * null.
 */
package com.ab.app.dataClass.ABApi

import java.util.UUID

data class BetCancelRequest(
    val betId:UUID,
    val userId:UUID,
    val cancelReason:String? = null,
    val maxHoursToCancel:Double? = null,
)
