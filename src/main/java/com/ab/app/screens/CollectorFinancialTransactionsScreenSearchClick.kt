/*
 * Click handler as a function object; each invocation calls searchTransactions once on the given
 * view model.
 */
package com.ab.app.screens

import com.ab.app.viewModel.CollectorFinancialTransactionsViewModel

internal class CollectorFinancialTransactionsScreenSearchClick(
    private val viewModel: CollectorFinancialTransactionsViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.searchTransactions()
    }
}
