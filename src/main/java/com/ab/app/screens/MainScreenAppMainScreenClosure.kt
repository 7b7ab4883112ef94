package com.ab.app.screens

internal object MainScreenAppMainScreenClosure : () -> Unit {
    override fun invoke() {}
}
