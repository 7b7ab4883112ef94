package com.ab.app.screens

// Default callback that does nothing.
internal object RepeatBetScreenRepeatBetScreenClosure2 : Function0<Unit> {
    override fun invoke() {
    }
}
