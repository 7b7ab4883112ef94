/*
 * Singleton no-op callback: invoking it does nothing and returns Unit.
 */
package com.ab.app.screens

internal object CashScreenDefaultNavigateToProfile : () -> Unit {
    override fun invoke() = Unit
}
