package com.ab.app.screens

import com.ab.app.viewModel.CollectorFinancialTransactionsViewModel

// Busca a página anterior.
internal class CollectorFinancialTransactionsScreenCollectorFinancialTransactionsScreenClosure6x2x4x1x1x1(
    private val viewModel: CollectorFinancialTransactionsViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.previousPage()
    }
}
