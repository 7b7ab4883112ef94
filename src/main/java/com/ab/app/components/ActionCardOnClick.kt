package com.ab.app.components

internal object ActionCardOnClick : Function0<Unit> {
    override fun invoke() {
        // Action para o card de ações
    }
}
