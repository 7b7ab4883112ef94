/*
 * Implements a suspending action that takes the authenticated seller's region, fetches that
 * region's lottery parameters over the API and passes them with the bet to validateBettingTime.
 * The request runs on the caller's dispatcher; the outcome is applied on the main dispatcher,
 * either sending the bet through the view model or setting the expiry message and popup flag. An
 * exception leaves the bet unsent and sets the error message.
 */
package com.ab.app.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.ab.app.dataClass.AuthenticatedSeller
import com.ab.app.dataClass.Bet
import com.ab.app.dataClass.RegionParameterSearchRequest
import com.ab.app.services.ABApi.ABApiService
import com.ab.app.viewModel.ABApi.ABBetViewModel
import com.ab.app.viewModel.BetViewModel
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Revalidates betting times against fresh region parameters before sending the bet.
internal class BetPreVisualizationBetPreVisualizationScreenConfirmBetAction(
    private val authenticatedSeller: State<AuthenticatedSeller?>,
    private val bet: Bet,
    private val abBetViewModel: ABBetViewModel,
    private val betViewModel: BetViewModel,
    private val isRecurringBet: Boolean,
    private val recurringDays: Int,
    private val expiredLotteriesMessage: MutableState<String>,
    private val showTimeExpiredPopup: MutableState<Boolean>,
    private val errorMessage: MutableState<String>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // Null when no seller is authenticated; a malformed regionId makes UUID.fromString
            // throw, which the catch below turns into the error message.
            val regionId = authenticatedSeller.value?.let { UUID.fromString(it.regionId) }
            // Without a region nothing happens: no bet is sent and no popup or error is shown.
            if (regionId != null) {
                val service = ABApiService()
                val request = RegionParameterSearchRequest(regionId)
                val regionParamsResponse = service.searchRegionLotteryParameters(request)
                // A missing parameter list is validated as an empty list rather than skipped.
                val freshRegionParams = regionParamsResponse.regionLotteriesParameter ?: emptyList()

                val (isValid, message) = validateBettingTime(bet, freshRegionParams)
                withContext(Dispatchers.Main) {
                    if (isValid) {
                        abBetViewModel.sendBet(
                            betViewModel,
                            null,
                            isRecurringBet,
                            recurringDays
                        )
                    } else {
                        expiredLotteriesMessage.value = message
                        showTimeExpiredPopup.value = true
                    }
                }
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                errorMessage.value = "Erro ao validar horários. Tente novamente."
            }
        }
    }
}
