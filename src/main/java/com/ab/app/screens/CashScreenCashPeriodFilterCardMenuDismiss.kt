package com.ab.app.screens

import androidx.compose.runtime.MutableState

/**
 * Fecha o menu de períodos do filtro.
 */
internal class CashScreenCashPeriodFilterCardMenuDismiss(
    private val expanded: MutableState<Boolean>,
) : () -> Unit {
    /**
     * Setting false is idempotent, so an outside tap and an item pick can both close the menu
     * without checking its current state.
     */
    override fun invoke() {
        expanded.value = false
    }
}
