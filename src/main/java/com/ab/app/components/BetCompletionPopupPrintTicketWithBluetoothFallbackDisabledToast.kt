/*
 * Shows a long Portuguese toast saying Bluetooth is unavailable or turned off; the coroutine scope
 * passed to invoke is not used.
 */
package com.ab.app.components

import android.content.Context
import android.widget.Toast
import kotlinx.coroutines.CoroutineScope

internal class BetCompletionPopupPrintTicketWithBluetoothFallbackDisabledToast(
    private val context: Context
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Any exception while building or showing the toast is caught and dropped, so the caller
        // never sees it.
        try {
            Toast.makeText(
                context,
                "Bluetooth não está disponível ou desativado",
                Toast.LENGTH_LONG
            ).show()
        } catch (ignored: Exception) {
        }
    }
}
