package com.ab.app.screens

import androidx.compose.runtime.MutableState

// Abre o seletor da data final.
internal class CollectorFinancialTransactionsScreenEndDateFieldClick(
    private val showEndDatePicker: MutableState<Boolean>,
) : () -> Unit {
    /**
     * Only opens the picker; the dialog clears the flag itself.
     */
    override fun invoke() {
        showEndDatePicker.value = true
    }
}
