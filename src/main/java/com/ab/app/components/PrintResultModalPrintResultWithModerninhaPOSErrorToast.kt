/*
 * Shows a long toast for a Moderninha POS error that names both the exception's class and its
 * message.
 */
package com.ab.app.components

import android.content.Context
import android.widget.Toast
import kotlinx.coroutines.CoroutineScope

/**
 * The exception comes before the context here, the reverse of the other toast classes, so
 * positional calls must follow this order.
 */
internal class PrintResultModalPrintResultWithModerninhaPOSErrorToast(
    private val exception: Exception,
    private val context: Context
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // simpleName gives the unqualified class name. For example, IOException("timeout")
            // yields "Erro Moderninha POS: IOException - timeout".
            val errorMsg = "Erro Moderninha POS: ${exception.javaClass.simpleName} - ${exception.message}"
            Toast.makeText(
                context,
                errorMsg,
                Toast.LENGTH_LONG
            ).show()
        } catch (e: Exception) {
            // Toast failures are ignored
        }
    }
}
