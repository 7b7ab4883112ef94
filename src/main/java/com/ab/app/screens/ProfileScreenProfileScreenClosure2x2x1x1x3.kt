package com.ab.app.screens

internal object ProfileScreenProfileScreenClosure2x2x1x1x3 : (String) -> Unit {
    override fun invoke(it: String) = Unit
}
