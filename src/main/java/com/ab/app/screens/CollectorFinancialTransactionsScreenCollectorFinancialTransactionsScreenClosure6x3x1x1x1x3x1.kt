package com.ab.app.screens

import androidx.compose.runtime.MutableState

internal class CollectorFinancialTransactionsScreenCollectorFinancialTransactionsScreenClosure6x3x1x1x1x3x1(
    private val description: MutableState<String>,
) : Function1<String, Unit> {

    override fun invoke(it: String) {
        description.value = it
    }
}
