/*
 * Handles a successful bet cancellation. It closes the confirmation, clears the selected bet and
 * shows a success toast, then asks the view model to reload the seller's data for the screen's
 * current date range.
 */
package com.ab.app.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.ab.app.dataClass.ABApi.SearchBetsResponse
import com.ab.app.dataClass.AuthenticatedSeller
import com.ab.app.services.ToastManager
import com.ab.app.viewModel.MainViewModel
import java.time.LocalDate
import java.util.UUID

internal class SellerBetsScreenCancelBetSuccess(
    private val showCancelConfirmation: MutableState<Boolean>,
    private val betToCancel: MutableState<SearchBetsResponse?>,
    private val authenticatedSeller: State<AuthenticatedSeller?>,
    private val mainViewModel: MainViewModel,
    private val startDate: MutableState<LocalDate>,
    private val endDate: MutableState<LocalDate>
) : () -> Unit {
    override fun invoke() {
        showCancelConfirmation.value = false
        betToCancel.value = null

        ToastManager.showSuccess("Bilhete cancelado com sucesso!")

        val seller = authenticatedSeller.value
        // If no seller is authenticated, only the dialog reset and the toast happen.
        if (seller != null) {
            try {
                // The start and end dates are read when the callback runs, so the reload uses
                // whatever range the screen holds when the cancellation completes.
                mainViewModel.loadSellerData(
                    sellerId = UUID.fromString(seller.id),
                    regionId = UUID.fromString(seller.regionId),
                    startDate = startDate.value,
                    endDate = endDate.value
                )
            } catch (_: Exception) {
                // Invalid seller or region id: the reload is skipped
            }
        }
    }
}
