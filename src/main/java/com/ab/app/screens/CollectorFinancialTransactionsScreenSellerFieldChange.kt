package com.ab.app.screens

import kotlin.Unit

internal object CollectorFinancialTransactionsScreenSellerFieldChange : Function1<String, Unit> {
    override fun invoke(it: String) {}
}
