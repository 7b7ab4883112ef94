package com.ab.app.screens

internal object MainScreenAppMainScreenClosure7 : () -> Unit {
    override fun invoke() {}
}
