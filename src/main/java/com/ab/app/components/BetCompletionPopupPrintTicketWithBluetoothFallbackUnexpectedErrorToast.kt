/*
 * Shows a long Portuguese toast about an unexpected printing error, followed by the stored
 * exception's message; the coroutine scope is not used.
 */
package com.ab.app.components

import android.content.Context
import android.widget.Toast
import kotlinx.coroutines.CoroutineScope

internal class BetCompletionPopupPrintTicketWithBluetoothFallbackUnexpectedErrorToast(
    private val context: Context,
    private val e: Exception
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // A null message is rendered as null in the text; failures of the toast itself are
            // swallowed.
            Toast.makeText(
                context,
                "Erro inesperado na impressão: ${e.message}",
                Toast.LENGTH_LONG
            ).show()
        } catch (ignored: Exception) {
        }
    }
}
