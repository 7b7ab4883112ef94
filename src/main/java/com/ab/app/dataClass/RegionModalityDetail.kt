/*
 * Holds one modality's settings in a region: its name, price, maximum prize, active flag and the
 * id of its parameter record.
 */
package com.ab.app.dataClass

import java.util.UUID

data class RegionModalityDetail(
    val modalityId: UUID,
    val modalityName: String,
    val price: Double,
    val maxPrize: Int,
    val isActive: Boolean,
    val regionModalityParameterId: UUID
)
