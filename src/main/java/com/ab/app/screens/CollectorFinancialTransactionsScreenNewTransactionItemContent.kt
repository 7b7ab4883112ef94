/*
 * Supplies one lazy-list item that wraps the new-transaction form in a full-width card with the
 * surface colour and 4 dp elevation. It holds no state of its own. The seller list, authenticated
 * seller, form fields, submitting flag, tab index, view model and collector user are all passed
 * straight through to the form content object. This way the form and any other holder of these
 * states see the same values.
 */
package com.ab.app.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.ab.app.dataClass.ABApi.SellerResponse
import com.ab.app.dataClass.AuthenticatedSeller
import com.ab.app.dataClass.CollectorUser
import com.ab.app.dataClass.FinancialTransactionTypeEnum
import com.ab.app.viewModel.CollectorFinancialTransactionsViewModel

/**
 * Item da lista que exibe o formulário de transação dentro de um card
 */
internal class CollectorFinancialTransactionsScreenNewTransactionItemContent(
    private val sellers: State<List<SellerResponse>>,
    private val selectedSellerForTransaction: MutableState<String>,
    private val authenticatedSeller: State<AuthenticatedSeller?>,
    private val description: MutableState<String>,
    private val value: MutableState<String>,
    private val transactionType: MutableState<FinancialTransactionTypeEnum?>,
    private val viewModel: CollectorFinancialTransactionsViewModel,
    private val collectorUser: CollectorUser,
    private val isSubmitting: MutableState<Boolean>,
    private val selectedTabIndex: MutableState<Int>
) : @Composable (LazyItemScope) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope) {
        with(scope) {
            // Card gives its content a ColumnScope receiver, and the form content object is
            // invoked with that this. A new form object is therefore built each time the card
            // content composes.
            Card(
                modifier = Modifier.fillMaxWidth(),
                colors = CardDefaults.cardColors(
                    containerColor = MaterialTheme.colorScheme.surface
                ),
                elevation = CardDefaults.cardElevation(
                    defaultElevation = 4.dp
                ),
                content = { CollectorFinancialTransactionsScreenNewTransactionFormContent(
                    sellers,
                    selectedSellerForTransaction,
                    authenticatedSeller,
                    description,
                    value,
                    transactionType,
                    viewModel,
                    collectorUser,
                    isSubmitting,
                    selectedTabIndex
                )(this) }
            )
        }
    }
}
