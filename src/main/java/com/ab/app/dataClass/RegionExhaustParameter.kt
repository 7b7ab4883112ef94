/*
 * Holds one region and modality's active flag with its min and max values.
 */
package com.ab.app.dataClass

import java.util.UUID

data class RegionExhaustParameter(
    val regionId: UUID,
    val modalityId: UUID,
    val isActive: Boolean,
    val minValue: Double,
    val maxValue: Double
)
