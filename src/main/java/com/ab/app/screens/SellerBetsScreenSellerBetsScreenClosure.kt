package com.ab.app.screens

internal object SellerBetsScreenSellerBetsScreenClosure : () -> Unit {
    override fun invoke() { /* sem logica */ }
}
