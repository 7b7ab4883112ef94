package com.ab.app.screens

internal class SellerBetsScreenPinConsultCardClosure1x1x2x1(private val onConsultBet: () -> Unit) : () -> Unit {
    override fun invoke() {
        onConsultBet()
    }
}
