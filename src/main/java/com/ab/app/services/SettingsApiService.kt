package com.ab.app.services

import com.ab.app.dataClass.SettingsResponse
import com.ab.app.services.ABApi.ABApiService

/**
 * Busca as configurações ativas (marca e cores) no back end
 */
class SettingsApiService {

    private val apiService = ABApiService()

    suspend fun getActiveSettings(): Result<SettingsResponse> =
        runCatching { apiService.apiService.getActiveSettings() }
}
