package com.ab.app.components

internal object ResultsCardOnClick : Function0<Unit> {
    override fun invoke() {
        // Action para o card de resultados
    }
}
