package com.ab.app.components

internal object BetsCardOnClick : Function0<Unit> {
    override fun invoke() {
        // Action para o card de apostas
    }
}
