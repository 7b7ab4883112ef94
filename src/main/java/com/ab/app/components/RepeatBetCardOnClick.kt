package com.ab.app.components

internal object RepeatBetCardOnClick : Function0<Unit> {
    override fun invoke() {
        // Action para o card de repetir aposta
    }
}
