/*
 * Writes each text the callback receives into the shared description state, replacing its previous
 * value.
 */
package com.ab.app.screens

import androidx.compose.runtime.MutableState

internal class CollectorFinancialTransactionsScreenDescriptionChange(
    private val description: MutableState<String>,
) : Function1<String, Unit> {

    override fun invoke(it: String) {
        description.value = it
    }
}
