package com.ab.app.components

internal class PrinterConfigDialogPrinterConfigDialogClosure2x1x1x1x1x1(
    private val onDismiss: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onDismiss()
    }
}
