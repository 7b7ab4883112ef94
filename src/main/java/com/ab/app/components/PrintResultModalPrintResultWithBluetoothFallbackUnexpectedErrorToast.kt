/*
 * Shows a long toast for any other printing error, with the stored exception's message appended.
 * Like the sibling toasts, it catches its own failures.
 */
package com.ab.app.components

import android.content.Context
import android.widget.Toast
import kotlinx.coroutines.CoroutineScope

internal class PrintResultModalPrintResultWithBluetoothFallbackUnexpectedErrorToast(
    private val context: Context,
    private val exception: Exception
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Only Exception subclasses are caught, so an Error still propagates out of invoke to the
        // running coroutine.
        try {
            Toast.makeText(
                context,
                "Erro inesperado na impressão: ${exception.message}",
                Toast.LENGTH_LONG
            ).show()
        } catch (e: Exception) {
            // Toast failures are ignored
        }
    }
}
