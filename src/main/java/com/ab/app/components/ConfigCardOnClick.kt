package com.ab.app.components

internal object ConfigCardOnClick : Function0<Unit> {
    override fun invoke() {
        // Action para o card de configurações
    }
}
