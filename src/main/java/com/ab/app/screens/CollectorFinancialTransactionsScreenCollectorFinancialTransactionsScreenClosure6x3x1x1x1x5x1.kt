package com.ab.app.screens

import androidx.compose.runtime.MutableState

internal class CollectorFinancialTransactionsScreenCollectorFinancialTransactionsScreenClosure6x3x1x1x1x5x1(
    private val expandedType: MutableState<Boolean>,
) : Function1<Boolean, Unit> {

    override fun invoke(it: Boolean) {
        expandedType.value = !expandedType.value
    }
}
