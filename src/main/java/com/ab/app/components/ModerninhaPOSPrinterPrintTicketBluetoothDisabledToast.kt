/*
 * Shows a short Android toast reporting that Bluetooth is unavailable when invoked as a suspend
 * function.
 */
package com.ab.app.components

import android.content.Context
import kotlinx.coroutines.CoroutineScope

internal class ModerninhaPOSPrinterPrintTicketBluetoothDisabledToast(
    private val context: Context,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Any exception from creating or showing the toast is discarded.
        try {
            android.widget.Toast.makeText(
                context,
                "Bluetooth não disponível",
                android.widget.Toast.LENGTH_SHORT,
            ).show()
        } catch (ignored: Exception) {
        }
    }
}
