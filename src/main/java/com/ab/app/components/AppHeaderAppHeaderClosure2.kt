package com.ab.app.components

internal object AppHeaderAppHeaderClosure2 : Function0<Unit> {
    override fun invoke() {
    }
}
