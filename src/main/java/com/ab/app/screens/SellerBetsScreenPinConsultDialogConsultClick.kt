/*
 * Consult button action that passes the typed PIN to the consult callback only when the PIN is
 * non-empty.
 */
package com.ab.app.screens

internal class SellerBetsScreenPinConsultDialogConsultClick(
    private val pinInput: String,
    private val onConsult: (String) -> Unit
) : () -> Unit {
    override fun invoke() {
        if (pinInput.length > 0) {
            onConsult(pinInput)
        }
    }
}
