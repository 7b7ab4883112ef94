/*
 * Shows a long toast saying that sending data to the printer failed, with the given exception's
 * message appended.
 */
package com.ab.app.components

import android.content.Context
import android.widget.Toast
import kotlinx.coroutines.CoroutineScope

internal class BetViewerPopupPrintTicketWithBluetoothFallbackSendErrorToast(
    private val context: Context,
    private val e: Exception,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // A null exception message appears as the literal text "null" through the string
            // template.
            Toast.makeText(
                context,
                "Erro ao enviar dados para impressora: ${e.message}",
                Toast.LENGTH_LONG,
            ).show()
        } catch (_: Exception) {
        }
    }
}
