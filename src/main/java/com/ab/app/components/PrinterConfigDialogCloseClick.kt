/*
 * Forwards a close click to the onDismiss callback it is given.
 */
package com.ab.app.components

internal class PrinterConfigDialogCloseClick(
    private val onDismiss: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onDismiss()
    }
}
