/*
 * Request record pairing a bet and user, as UUIDs, with a PIN.
 */
package com.ab.app.dataClass

import java.util.UUID

data class ClaimPrizeRequest(
    val betId: UUID,
    val userId: UUID,
    val pin: String
)
