/*
 * Singleton String callback whose body does nothing with its argument.
 */
package com.ab.app.screens

internal object CollectorFinancialTransactionsScreenTransactionTypeFieldChange : Function1<String, Unit> {
    // Input is ignored.
    override fun invoke(it: String) {
    }
}
