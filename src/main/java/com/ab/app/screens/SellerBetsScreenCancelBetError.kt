/*
 * Handles a failed bet cancellation by closing the cancel confirmation, clearing the selected bet,
 * and then showing the error text as a toast.
 */
package com.ab.app.screens

import androidx.compose.runtime.MutableState
import com.ab.app.dataClass.ABApi.SearchBetsResponse
import com.ab.app.services.ToastManager

internal class SellerBetsScreenCancelBetError(
    private val showCancelConfirmation: MutableState<Boolean>,
    private val betToCancel: MutableState<SearchBetsResponse?>
) : (String) -> Unit {
    override fun invoke(error: String) {
        showCancelConfirmation.value = false
        betToCancel.value = null

        ToastManager.showError(error)
    }
}
