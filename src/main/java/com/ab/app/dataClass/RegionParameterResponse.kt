/*
 * Groups a region's lottery, modality, limit and exhaust parameter lists.
 */
package com.ab.app.dataClass

import java.util.UUID

data class RegionParameterResponse(
    val regionId: UUID?,
    val regionLotteriesParameter: List<RegionLotteryParameter>?,
    val regionModalitiesParameter: List<RegionModalityParameter>?,
    val regionLotteriesModalitiesLimitsParameter: List<RegionLotteryModalityLimitParameter>?,
    val regionExhaustParameter: List<RegionExhaustParameter>?
)
