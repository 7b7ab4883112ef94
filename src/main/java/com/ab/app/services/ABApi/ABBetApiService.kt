package com.ab.app.services.ABApi

import com.ab.app.dataClass.ABApi.BetRequest
import com.ab.app.dataClass.ABApi.BetResponse

/**
 * Envio de apostas: o mesmo endpoint de ABApiService.sendBetRequest
 */
class ABBetApiService {

    private val apiService = ABApiService()

    suspend fun sendBetRequest(betRequest: List<BetRequest>): List<BetResponse> =
        apiService.sendBetRequest(betRequest)
}
