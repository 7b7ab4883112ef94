/*
 * Shows a long Android toast saying no paired Bluetooth printer was found, asking the user to
 * check the pairing.
 */
package com.ab.app.components

import android.content.Context
import kotlinx.coroutines.CoroutineScope

internal class ModerninhaPOSPrinterPrintTicketNoPrinterToast(
    private val context: Context,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Any exception thrown while showing it is ignored.
        try {
            android.widget.Toast.makeText(
                context,
                "Nenhuma impressora Bluetooth encontrada. Verifique se está pareada.",
                android.widget.Toast.LENGTH_LONG,
            ).show()
        } catch (ignored: Exception) {
        }
    }
}
