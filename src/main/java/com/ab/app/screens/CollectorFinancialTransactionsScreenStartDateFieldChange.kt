package com.ab.app.screens

// Campo de data somente leitura: a digitação é ignorada.
internal object CollectorFinancialTransactionsScreenStartDateFieldChange : Function1<String, Unit> {
    /**
     * Must stay empty so the shown date changes only through the picker.
     */
    override fun invoke(it: String) {}
}
