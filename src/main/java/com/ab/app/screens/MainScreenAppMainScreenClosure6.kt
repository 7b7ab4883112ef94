package com.ab.app.screens

internal object MainScreenAppMainScreenClosure6 : () -> Unit {
    override fun invoke() {}
}
