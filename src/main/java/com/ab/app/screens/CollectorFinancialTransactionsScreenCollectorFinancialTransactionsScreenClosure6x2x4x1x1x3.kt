package com.ab.app.screens

import com.ab.app.viewModel.CollectorFinancialTransactionsViewModel

// Busca a página seguinte.
internal class CollectorFinancialTransactionsScreenCollectorFinancialTransactionsScreenClosure6x2x4x1x1x3(
    private val viewModel: CollectorFinancialTransactionsViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.nextPage()
    }
}
