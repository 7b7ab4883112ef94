package com.ab.app.screens

internal object MainScreenAppMainScreenClosure2 : () -> Unit {
    override fun invoke() {}
}
