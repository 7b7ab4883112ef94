/*
 * Describes one lottery detail in a region: a flag for each weekday, an active state, and the
 * accept and cancel cutoff hours kept as strings.
 */
package com.ab.app.dataClass

import java.util.UUID

/**
 * isAvailableForBetting is true whenever a caller leaves it out.
 */
data class RegionLotteryParameter(
    val regionId: UUID,
    val lotteryName: String,
    val lotteryDetailId: UUID,
    val lotteryDetailDescription: String,
    val monday: Boolean,
    val tuesday: Boolean,
    val wednesday: Boolean,
    val thursday: Boolean,
    val friday: Boolean,
    val saturday: Boolean,
    val sunday: Boolean,
    val isActive: Boolean,
    val maxHourToAcceptBet: String,
    val maxHourToCancelBet: String,
    val isAvailableForBetting: Boolean = true
)
