/*
 * Shows a toast for a ticket print's outcome: a short success message when success is true, else a
 * failure message asking to check the connection.
 */
package com.ab.app.components

import android.content.Context
import kotlinx.coroutines.CoroutineScope

internal class ModerninhaPOSPrinterPrintTicketResultToast(
    private val success: Boolean,
    private val context: Context,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            if (success) {
                android.widget.Toast.makeText(
                    context,
                    "Bilhete impresso na Moderninha com sucesso!",
                    android.widget.Toast.LENGTH_SHORT,
                ).show()
            } else {
                // Failure uses LENGTH_LONG, so the connection hint stays on screen longer than the
                // success message.
                android.widget.Toast.makeText(
                    context,
                    "Falha na impressão Moderninha. Verifique conexão.",
                    android.widget.Toast.LENGTH_LONG,
                ).show()
            }
        } catch (ignored: Exception) {
        }
    }
}
