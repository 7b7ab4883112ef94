/*
 * Handles the outcome of creating a financial transaction, writing only to Compose state handed in
 * by the screen so the UI recomposes from these changes. On success it shows a toast, empties the
 * form, preselects the authenticated seller again and switches to the first tab. On failure it
 * only shows an error toast and leaves the form as typed.
 */
package com.ab.app.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.ab.app.dataClass.ABApi.SellerResponse
import com.ab.app.dataClass.AuthenticatedSeller
import com.ab.app.dataClass.FinancialTransactionTypeEnum
import com.ab.app.services.ToastManager

internal class CollectorFinancialTransactionsScreenCreateTransactionCallback(
    private val isSubmitting: MutableState<Boolean>,
    private val description: MutableState<String>,
    private val value: MutableState<String>,
    private val transactionType: MutableState<FinancialTransactionTypeEnum?>,
    private val authenticatedSeller: State<AuthenticatedSeller?>,
    private val sellers: State<List<SellerResponse>>,
    private val selectedSellerForTransaction: MutableState<String>,
    private val selectedTabIndex: MutableState<Int>
) : Function1<Boolean, Unit> {
    override fun invoke(success: Boolean) {
        // Cleared before branching so the flag returns to false on both success and failure.
        isSubmitting.value = false
        if (success) {
            ToastManager.showSuccess("Lançamento criado com sucesso!")
            // Reset the form and preselect the logged-in seller again
            description.value = ""
            value.value = ""
            transactionType.value = null
            val seller = authenticatedSeller.value
            if (seller != null) {
                // If the authenticated seller is missing from the loaded list, the previous
                // selection is kept unchanged.
                val loggedSeller = sellers.value.firstOrNull { it.id == seller.id }
                if (loggedSeller != null) {
                    selectedSellerForTransaction.value = loggedSeller.id
                }
            }
            selectedTabIndex.value = 0
        } else {
            ToastManager.showError("Erro ao criar lançamento!")
        }
    }
}
