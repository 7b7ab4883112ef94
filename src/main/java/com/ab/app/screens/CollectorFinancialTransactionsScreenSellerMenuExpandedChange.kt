package com.ab.app.screens

import androidx.compose.runtime.MutableState

internal class CollectorFinancialTransactionsScreenSellerMenuExpandedChange(
    private val expandedSeller: MutableState<Boolean>,
) : Function1<Boolean, Unit> {
    // The passed value is ignored; the current state is flipped instead.
    override fun invoke(it: Boolean) {
        // Two calls in a row cancel each other out.
        expandedSeller.value = !expandedSeller.value
    }
}
