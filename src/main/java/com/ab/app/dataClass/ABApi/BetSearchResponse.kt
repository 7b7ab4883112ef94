/*
 * Describes one found bet with its numbers, amount, commission value, a canceled flag, and seller,
 * region and lottery shown by name rather than id.
 */
package com.ab.app.dataClass.ABApi

import java.math.BigDecimal
import java.time.LocalDateTime
import java.util.UUID

data class BetSearchResponse(
    val id: UUID,
    val betDateTime: LocalDateTime,
    val betNumbers: List<BetNumberResponse>,
    val amount: BigDecimal,
    val comissionValue: BigDecimal,
    val sellerName: String,
    val regionName: String,
    val lotteryName: String,
    val lotteryDetailDescription: String,
    val canceled: Boolean
)
