package com.ab.app.screens

import kotlin.Unit

internal object CollectorFinancialTransactionsScreenCollectorFinancialTransactionsScreenClosure6x3x1x1x1x2x2 : Function1<String, Unit> {
    override fun invoke(it: String) {}
}
