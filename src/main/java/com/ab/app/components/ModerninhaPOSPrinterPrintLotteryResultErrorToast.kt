/*
 * Shows a long Android toast naming the exception's simple class and message, swallowing any
 * exception raised while showing it.
 */
package com.ab.app.components

import android.content.Context
import kotlinx.coroutines.CoroutineScope

internal class ModerninhaPOSPrinterPrintLotteryResultErrorToast(
    private val exception: Exception,
    private val context: Context,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // A null exception message appears as the literal text null.
            val errorMsg = "Erro Moderninha: ${exception.javaClass.simpleName} - ${exception.message}"
            android.widget.Toast.makeText(context, errorMsg, android.widget.Toast.LENGTH_LONG).show()
        } catch (ignored: Exception) {
        }
    }
}
