/*
 * Writes each text the callback receives into the shared value state as is, replacing the previous
 * text.
 */
package com.ab.app.screens

import androidx.compose.runtime.MutableState

internal class CollectorFinancialTransactionsScreenValueChange(
    private val value: MutableState<String>,
) : Function1<String, Unit> {

    override fun invoke(it: String) {
        value.value = it
    }
}
