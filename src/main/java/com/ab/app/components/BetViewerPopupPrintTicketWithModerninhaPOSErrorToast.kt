/*
 * Shows a long toast for a Moderninha POS printing error that names both the exception class and
 * its message.
 */
package com.ab.app.components

import android.content.Context
import android.widget.Toast
import kotlinx.coroutines.CoroutineScope

internal class BetViewerPopupPrintTicketWithModerninhaPOSErrorToast(
    private val e: Exception,
    private val context: Context,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // Example: an IllegalStateException with message "busy" gives "Erro Moderninha POS:
            // IllegalStateException - busy"; a null message shows as "null".
            val errorMsg = "Erro Moderninha POS: ${e.javaClass.simpleName} - ${e.message}"

            Toast.makeText(
                context,
                errorMsg,
                Toast.LENGTH_LONG,
            ).show()
        } catch (_: Exception) {
        }
    }
}
