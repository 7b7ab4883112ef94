/*
 * Sets the given flag to true on every call and never sets it back to false.
 */
package com.ab.app.screens

import androidx.compose.runtime.MutableState

// Abre o seletor da data inicial.
internal class CollectorFinancialTransactionsScreenStartDateFieldClick(
    private val showStartDatePicker: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showStartDatePicker.value = true
    }
}
