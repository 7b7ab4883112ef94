/*
 * Callable wrapper that forwards each invoke to the onConsultBet callback.
 */
package com.ab.app.screens

internal class SellerBetsScreenPinConsultCardConsultClick(private val onConsultBet: () -> Unit) : () -> Unit {
    override fun invoke() {
        onConsultBet()
    }
}
