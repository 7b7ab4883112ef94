/*
 * Holds a payUp amount for one region, lottery detail and modality.
 */
package com.ab.app.dataClass

import java.util.UUID

data class RegionLotteryModalityLimitParameter(
    val regionId: UUID,
    val lotteryDetailId: UUID,
    val modalityId: UUID,
    val payUp: Double
)
