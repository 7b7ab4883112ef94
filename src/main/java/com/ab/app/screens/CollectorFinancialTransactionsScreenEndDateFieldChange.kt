package com.ab.app.screens

// Campo de data somente leitura: a digitação é ignorada.
internal object CollectorFinancialTransactionsScreenEndDateFieldChange : Function1<String, Unit> {
    /**
     * Must still be passed because OutlinedTextField requires onValueChange.
     */
    override fun invoke(it: String) {}
}
