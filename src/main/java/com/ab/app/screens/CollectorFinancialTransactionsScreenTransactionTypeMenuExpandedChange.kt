/*
 * Flips the menu's expanded state on every call and ignores the Boolean value it is given.
 */
package com.ab.app.screens

import androidx.compose.runtime.MutableState

internal class CollectorFinancialTransactionsScreenTransactionTypeMenuExpandedChange(
    private val expandedType: MutableState<Boolean>,
) : Function1<Boolean, Unit> {

    override fun invoke(it: Boolean) {
        expandedType.value = !expandedType.value
    }
}
