/*
 * Adapts the view model's nextPage call into a plain click callback, calling it once per
 * invocation.
 */
package com.ab.app.screens

import com.ab.app.viewModel.CollectorFinancialTransactionsViewModel

// Busca a página seguinte.
internal class CollectorFinancialTransactionsScreenNextPageClick(
    private val viewModel: CollectorFinancialTransactionsViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.nextPage()
    }
}
