package com.ab.app.components

internal object AppHeaderAppHeaderClosure : Function0<Unit> {
    override fun invoke() {
    }
}
