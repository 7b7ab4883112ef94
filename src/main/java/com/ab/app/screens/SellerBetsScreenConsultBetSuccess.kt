/*
 * Handles a successful bet consultation by storing the returned bet, hiding the PIN dialog,
 * showing the consulted-bet dialog and clearing the typed PIN.
 */
package com.ab.app.screens

import androidx.compose.runtime.MutableState
import com.ab.app.dataClass.ABApi.SearchBetsResponse

internal class SellerBetsScreenConsultBetSuccess(
    private val consultedBet: MutableState<SearchBetsResponse?>,
    private val showPinConsultDialog: MutableState<Boolean>,
    private val showConsultedBetDialog: MutableState<Boolean>,
    private val pinInput: MutableState<String>
) : (SearchBetsResponse) -> Unit {
    override fun invoke(bet: SearchBetsResponse) {
        consultedBet.value = bet
        showPinConsultDialog.value = false
        showConsultedBetDialog.value = true
        // Clearing the PIN means a later consult starts with an empty field.
        pinInput.value = ""
    }
}
