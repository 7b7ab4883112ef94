/*
 * Renders the transaction type selector inside an exposed dropdown box. The text field shows a
 * label derived from transactionType, and its trailing icon follows expandedType. The menu opens
 * while expandedType is true, and each of its two items sets the type and then closes the menu.
 * Both states belong to the caller, so a selection or an open/close change reaches the screen
 * through recomposition.
 */
package com.ab.app.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.ab.app.dataClass.FinancialTransactionTypeEnum

// Content of the transaction type dropdown: a read-only field plus the Entrada/Saida menu.
@OptIn(ExperimentalMaterial3Api::class)
internal class CollectorFinancialTransactionsScreenTransactionTypeMenuContent(
    private val transactionType: MutableState<FinancialTransactionTypeEnum?>,
    private val expandedType: MutableState<Boolean>
) : @Composable (ExposedDropdownMenuBoxScope) -> Unit {
    @Composable
    override fun invoke(scope: ExposedDropdownMenuBoxScope) {
        // menuAnchor and ExposedDropdownMenu are members of ExposedDropdownMenuBoxScope, so the
        // body must run with the scope as receiver.
        with(scope) {
            // A null type shows the placeholder. For example, SAIDA displays "Banca Pagou", the
            // same text as its menu item.
            val label = when (transactionType.value) {
                FinancialTransactionTypeEnum.ENTRADA -> "Banca Recebeu"
                FinancialTransactionTypeEnum.SAIDA -> "Banca Pagou"
                else -> "Selecione o tipo"
            }
            // The field is read-only and anchored with menuAnchor, so the value changes only
            // through the menu items below.
            OutlinedTextField(
                value = label,
                onValueChange = CollectorFinancialTransactionsScreenTransactionTypeFieldChange,
                modifier = Modifier.menuAnchor().fillMaxWidth(),
                readOnly = true,
                label = { Text("Tipo") },
                trailingIcon = {
                    ExposedDropdownMenuDefaults.TrailingIcon(expanded = expandedType.value)
                }
            )
            // Dismissing the menu, for example by tapping outside it, closes it without changing
            // transactionType.
            ExposedDropdownMenu(
                expanded = expandedType.value,
                onDismissRequest = { expandedType.value = false }
            ) {
                DropdownMenuItem(
                    text = { Text("Banca Recebeu") },
                    onClick = {
                        transactionType.value = FinancialTransactionTypeEnum.ENTRADA
                        expandedType.value = false
                    }
                )
                DropdownMenuItem(
                    text = { Text("Banca Pagou") },
                    onClick = {
                        transactionType.value = FinancialTransactionTypeEnum.SAIDA
                        expandedType.value = false
                    }
                )
            }
        }
    }
}
