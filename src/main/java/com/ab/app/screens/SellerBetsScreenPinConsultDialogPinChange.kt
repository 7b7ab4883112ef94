/*
 * Filters PIN edits, forwarding only letters or digits up to 20 characters, uppercased; other
 * edits are dropped without calling the callback.
 */
package com.ab.app.screens

internal class SellerBetsScreenPinConsultDialogPinChange(private val onPinInputChanged: (String) -> Unit) :
    (String) -> Unit {
    override fun invoke(value: String) {
        if (value.all { char -> char.isLetterOrDigit() } && value.length <= 20) {
            onPinInputChanged(value.uppercase())
        }
    }
}
