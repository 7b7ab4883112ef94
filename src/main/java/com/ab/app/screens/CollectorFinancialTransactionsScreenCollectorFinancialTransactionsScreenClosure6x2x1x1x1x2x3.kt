package com.ab.app.screens

// Campo de data somente leitura: a digitação é ignorada.
internal object CollectorFinancialTransactionsScreenCollectorFinancialTransactionsScreenClosure6x2x1x1x1x2x3 : Function1<String, Unit> {
    override fun invoke(it: String) {}
}
