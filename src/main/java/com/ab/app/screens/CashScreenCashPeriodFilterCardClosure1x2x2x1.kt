package com.ab.app.screens

import androidx.compose.runtime.MutableState

/**
 * Fecha o menu de períodos do filtro.
 */
internal class CashScreenCashPeriodFilterCardClosure1x2x2x1(
    private val expanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        expanded.value = false
    }
}
