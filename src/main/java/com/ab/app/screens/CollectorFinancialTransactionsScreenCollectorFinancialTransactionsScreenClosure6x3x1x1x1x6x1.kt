package com.ab.app.screens

internal object CollectorFinancialTransactionsScreenCollectorFinancialTransactionsScreenClosure6x3x1x1x1x6x1 : Function1<String, Unit> {
    // Input is ignored.
    override fun invoke(it: String) {
    }
}
