package com.ab.app.screens

import androidx.compose.runtime.MutableState

internal class CollectorFinancialTransactionsScreenCollectorFinancialTransactionsScreenClosure6x3x1x1x1x4x1(
    private val value: MutableState<String>,
) : Function1<String, Unit> {

    override fun invoke(it: String) {
        value.value = it
    }
}
