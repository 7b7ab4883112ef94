/*
 * Links a named modality parameter to a region, with its detail entries.
 */
package com.ab.app.dataClass

import com.google.gson.annotations.SerializedName
import java.util.UUID

data class RegionModalityParameter(
    val id: UUID,
    val name: String,
    val regionId: UUID,
    val isActive: Boolean,
    @SerializedName("regionModalityDetail")
    val regionModalityDetail: List<RegionModalityDetail>
)
