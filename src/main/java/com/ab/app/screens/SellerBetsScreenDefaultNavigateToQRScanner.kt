/*
 * A QR scanner navigation action that does nothing, usable as a default callback.
 */
package com.ab.app.screens

internal object SellerBetsScreenDefaultNavigateToQRScanner : () -> Unit {
    override fun invoke() { /* sem logica */ }
}
