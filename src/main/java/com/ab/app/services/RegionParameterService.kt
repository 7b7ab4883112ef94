/*
 * Fetches a region's modality parameters by wrapping its id in a RegionParameterSearchRequest for
 * ABApiService and returning that list unchanged.
 */
package com.ab.app.services

import com.ab.app.dataClass.RegionModalityParameter
import com.ab.app.dataClass.RegionParameterSearchRequest
import com.ab.app.services.ABApi.ABApiService
import java.util.UUID

class RegionParameterService {
    
    private val apiService = ABApiService()
    
    suspend fun getRegionModalityParameters(regionId: UUID): List<RegionModalityParameter> {
        val request = RegionParameterSearchRequest(
            regionId = regionId
        )
        return apiService.searchRegionModalityParameters(request)
    }
}
