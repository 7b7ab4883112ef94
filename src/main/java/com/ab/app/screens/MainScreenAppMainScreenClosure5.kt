package com.ab.app.screens

internal object MainScreenAppMainScreenClosure5 : () -> Unit {
    override fun invoke() {}
}
