/*
 * Click handler as a function object; each invocation calls previousPage once on the given view
 * model.
 */
package com.ab.app.screens

import com.ab.app.viewModel.CollectorFinancialTransactionsViewModel

// Busca a página anterior.
internal class CollectorFinancialTransactionsScreenPreviousPageClick(
    private val viewModel: CollectorFinancialTransactionsViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.previousPage()
    }
}
