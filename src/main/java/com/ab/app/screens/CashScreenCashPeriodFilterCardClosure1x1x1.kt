package com.ab.app.screens

import androidx.compose.runtime.MutableState

/**
 * Abre ou fecha o menu de períodos do filtro.
 */
internal class CashScreenCashPeriodFilterCardClosure1x1x1(
    private val expanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        expanded.value = !expanded.value
    }
}
