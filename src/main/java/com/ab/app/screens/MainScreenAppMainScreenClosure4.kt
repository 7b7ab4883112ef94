package com.ab.app.screens

internal object MainScreenAppMainScreenClosure4 : () -> Unit {
    override fun invoke() {}
}
