/*
 * Holds one bet submission, with an optional list of bet numbers; recurrence stays off, with a
 * null day count, unless the caller sets it.
 */
package com.ab.app.dataClass.ABApi

import java.math.BigDecimal
import java.util.Date
import java.util.UUID

data class BetRequest(
    val regionId: UUID,
    val sellerId: UUID,
    val betDateTime: Date,
    val amount: BigDecimal,
    val betNumbers: List<BetNumber>?,
    val isRecurringBet: Boolean = false,
    val recurringDays: Int? = null
)
