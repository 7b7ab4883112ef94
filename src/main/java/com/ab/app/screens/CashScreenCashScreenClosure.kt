package com.ab.app.screens

internal object CashScreenCashScreenClosure : () -> Unit {
    override fun invoke() = Unit
}
