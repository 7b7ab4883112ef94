package com.ab.app.screens

import com.ab.app.viewModel.CollectorFinancialTransactionsViewModel

internal class CollectorFinancialTransactionsScreenCollectorFinancialTransactionsScreenClosure6x2x1x1x1x3(
    private val viewModel: CollectorFinancialTransactionsViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.searchTransactions()
    }
}
