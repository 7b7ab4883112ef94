/*
 * Resets the transaction form held in shared Compose states and is used as a no-argument callback.
 * It empties the text fields, clears the type, picks a default seller and sets the tab to index 0.
 * It must receive the same state objects that the form reads.
 */
package com.ab.app.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.ab.app.dataClass.ABApi.SellerResponse
import com.ab.app.dataClass.AuthenticatedSeller
import com.ab.app.dataClass.FinancialTransactionTypeEnum

/**
 * Classe que encapsula a lógica de reset do formulário
 */
internal class CollectorFinancialTransactionsScreenCancelClick(
    private val description: MutableState<String>,
    private val value: MutableState<String>,
    private val transactionType: MutableState<FinancialTransactionTypeEnum?>,
    private val authenticatedSeller: State<AuthenticatedSeller?>,
    private val sellers: State<List<SellerResponse>>,
    private val selectedSellerForTransaction: MutableState<String>,
    private val selectedTabIndex: MutableState<Int>
) : () -> Unit {

    override fun invoke() {
        description.value = ""
        value.value = ""
        transactionType.value = null
        // Usar o vendedor logado como padrão, se estiver na lista
        val loggedSellerData = authenticatedSeller.value
        // If no seller is authenticated, or their id is not in the list, the seller selected
        // before is kept rather than cleared.
        if (loggedSellerData != null) {
            val loggedSeller = sellers.value.find { it.id == loggedSellerData.id }
            loggedSeller?.let {
                selectedSellerForTransaction.value = it.id
            }
        }
        selectedTabIndex.value = 0
    }
}
