/*
 * No-op logout handler: invoking it does nothing and returns Unit.
 */
package com.ab.app.screens

internal object CashScreenDefaultLogout : () -> Unit {
    override fun invoke() = Unit
}
