/*
 * Shows a long toast saying no paired Bluetooth printer was found. Like its sibling classes, it
 * can be passed as a coroutine block because it implements suspend (CoroutineScope) -> Unit.
 */
package com.ab.app.components

import android.content.Context
import android.widget.Toast
import kotlinx.coroutines.CoroutineScope

internal class PrintResultModalPrintResultWithBluetoothFallbackNoPrinterToast(
    private val context: Context
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Exceptions thrown by the toast call are caught here instead of propagating to the
        // caller.
        try {
            Toast.makeText(
                context,
                "Nenhuma impressora Bluetooth pareada encontrada",
                Toast.LENGTH_LONG
            ).show()
        } catch (e: Exception) {
            // Toast failures are ignored
        }
    }
}
