package com.ab.app.screens

internal object CashScreenCashScreenClosure2 : () -> Unit {
    override fun invoke() = Unit
}
