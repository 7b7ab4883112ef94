package com.ab.app.screens

internal object MainScreenAppMainScreenClosure3 : () -> Unit {
    override fun invoke() {}
}
