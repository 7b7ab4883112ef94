package com.ab.app.screens

import androidx.compose.runtime.MutableState

// Abre o seletor da data inicial.
internal class CollectorFinancialTransactionsScreenCollectorFinancialTransactionsScreenClosure6x2x1x1x1x2x2x1(
    private val showStartDatePicker: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showStartDatePicker.value = true
    }
}
