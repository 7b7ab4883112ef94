package com.ab.app.screens

import androidx.compose.runtime.MutableState

/**
 * Abre ou fecha o menu de períodos do filtro.
 */
internal class CashScreenCashPeriodFilterCardToggleMenuClick(
    private val expanded: MutableState<Boolean>,
) : () -> Unit {
    /**
     * Flips the current value, so two quick clicks leave the menu as it was.
     */
    override fun invoke() {
        expanded.value = !expanded.value
    }
}
