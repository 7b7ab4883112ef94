package com.ab.app.components

internal object CashCardOnClick : Function0<Unit> {
    override fun invoke() {
        // Action para o card de caixa
    }
}
