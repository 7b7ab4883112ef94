/*
 * Renders the form for a new financial transaction as a composable function object over a
 * ColumnScope: a seller dropdown, description and value fields, a transaction type dropdown, and
 * save and cancel buttons. All field values live in MutableState objects owned by the caller, so
 * the form reads and writes shared state rather than holding its own. Each event is routed to a
 * separate handler class that receives those same state objects. The save handler also receives
 * the view model, collector user, submit flag and tab index. The submit flag disables the save
 * button while it is true.
 */
package com.ab.app.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ab.app.dataClass.ABApi.SellerResponse
import com.ab.app.dataClass.AuthenticatedSeller
import com.ab.app.dataClass.CollectorUser
import com.ab.app.dataClass.FinancialTransactionTypeEnum
import com.ab.app.viewModel.CollectorFinancialTransactionsViewModel

// Formulário de novo lançamento financeiro
internal class CollectorFinancialTransactionsScreenNewTransactionFormContent(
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
) : @Composable (ColumnScope) -> Unit {

    /**
     * Opt-in is required because ExposedDropdownMenuBox is an experimental Material3 API.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    override fun invoke(columnScope: ColumnScope) {
        // The received columnScope is not used; the form lays out inside its own padded Column.
        Column(
            modifier = Modifier.padding(16.dp)
        ) {
            Text(
                text = "Novo Lançamento",
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(bottom = 16.dp)
            )

            // Seletor de vendedor
            val sellerExpanded = remember { mutableStateOf(false) }
            // The open or closed flag of the seller menu is remembered locally, so it survives
            // recomposition but is not visible to the caller. The content object is rebuilt on
            // every recomposition from the current sellers, selection and authenticated seller.
            ExposedDropdownMenuBox(
                expanded = sellerExpanded.value,
                onExpandedChange = remember {
                    // Remembered without keys, so one handler instance is created on first
                    // composition and keeps the remembered sellerExpanded.
                    CollectorFinancialTransactionsScreenSellerMenuExpandedChange(sellerExpanded)
                },
                modifier = Modifier.fillMaxWidth(),
                content = CollectorFinancialTransactionsScreenSellerMenuContent(
                    sellers,
                    selectedSellerForTransaction,
                    sellerExpanded,
                    authenticatedSeller
                )
            )

            Spacer(modifier = Modifier.height(16.dp))

            // Descrição
            OutlinedTextField(
                value = description.value,
                onValueChange = remember {
                    // Built once and bound to the description state passed on first composition.
                    CollectorFinancialTransactionsScreenDescriptionChange(description)
                },
                label = { Text("Descrição") },
                placeholder = { Text("Ex: Ajuste de saldo, Taxa, etc.") },
                modifier = Modifier.fillMaxWidth()
            )

            Spacer(modifier = Modifier.height(16.dp))

            // Valor
            OutlinedTextField(
                value = value.value,
                onValueChange = remember {
                    // KeyboardType.Decimal only selects the soft keyboard shown; the text itself
                    // is not restricted here. The placeholder uses a dot as decimal separator.
                    CollectorFinancialTransactionsScreenValueChange(value)
                },
                label = { Text("Valor") },
                placeholder = { Text("Ex: 100.00") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                modifier = Modifier.fillMaxWidth()
            )

            Spacer(modifier = Modifier.height(16.dp))

            // Tipo de transação
            val transactionTypeExpanded = remember { mutableStateOf(false) }
            // The menu content object is wrapped in a lambda and invoked with this, the dropdown
            // box's receiver scope. The seller menu's content object is passed directly instead.
            ExposedDropdownMenuBox(
                expanded = transactionTypeExpanded.value,
                onExpandedChange = remember {
                    // Same pattern as the seller menu: one remembered handler bound to the local
                    // expanded flag.
                    CollectorFinancialTransactionsScreenTransactionTypeMenuExpandedChange(transactionTypeExpanded)
                },
                modifier = Modifier.fillMaxWidth(),
                content = { CollectorFinancialTransactionsScreenTransactionTypeMenuContent(
                    transactionType,
                    transactionTypeExpanded
                )(this) }
            )

            // Fields are separated by 16dp, and the buttons get 24dp of extra space above them.
            Spacer(modifier = Modifier.height(24.dp))

            // Botões de ação
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // The click handler is not remembered, so it is rebuilt on every recomposition
                // with the current state objects. While isSubmitting is true the button is
                // disabled and shows loading, which blocks a second submit. Both buttons use
                // weight 1f, so they split the row equally after the 8dp gap.
                ModernSaveButton(
                    onClick = CollectorFinancialTransactionsScreenSaveClick(
                        viewModel,
                        collectorUser,
                        selectedSellerForTransaction,
                        description,
                        value,
                        transactionType,
                        isSubmitting,
                        authenticatedSeller,
                        sellers,
                        selectedTabIndex
                    ),
                    modifier = Modifier.weight(1f),
                    enabled = !isSubmitting.value,
                    loading = isSubmitting.value
                )

                ModernCancelButton(
                    onClick = remember(authenticatedSeller, sellers) {
                        // The handler is rebuilt only when the authenticatedSeller or sellers
                        // State objects change identity. The other states are captured from the
                        // composition in which it was built.
                        CollectorFinancialTransactionsScreenCancelClick(
                            description,
                            value,
                            transactionType,
                            authenticatedSeller,
                            sellers,
                            selectedSellerForTransaction,
                            selectedTabIndex
                        )
                    },
                    modifier = Modifier.weight(1f)
                )
            }
        }
    }
}
