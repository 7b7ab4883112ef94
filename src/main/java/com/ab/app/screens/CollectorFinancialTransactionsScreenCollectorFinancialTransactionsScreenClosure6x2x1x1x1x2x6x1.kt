package com.ab.app.screens

import androidx.compose.runtime.MutableState

// Abre o seletor da data final.
internal class CollectorFinancialTransactionsScreenCollectorFinancialTransactionsScreenClosure6x2x1x1x1x2x6x1(
    private val showEndDatePicker: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showEndDatePicker.value = true
    }
}
