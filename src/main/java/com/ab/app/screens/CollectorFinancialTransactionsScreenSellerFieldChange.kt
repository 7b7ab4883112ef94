/*
 * Singleton String callback with an empty body; every edit is discarded.
 */
package com.ab.app.screens

internal object CollectorFinancialTransactionsScreenSellerFieldChange : Function1<String, Unit> {
    override fun invoke(it: String) {}
}
