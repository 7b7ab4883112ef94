package com.ab.app.components

import android.content.Context
import android.widget.Toast
import kotlinx.coroutines.CoroutineScope

/**
 * Exibe um Toast longo com a mensagem de erro de conexão.
 * @param context O contexto da Activity ou Screen atual.
 * @param e A exceção capturada durante a tentativa de conexão.
 */
internal class ModerninhaPOSPrinterConnectAndPrintConnectErrorToast(
    private val context: Context,
    private val e: Exception
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Not wrapped in try/catch, unlike most toasts here, so a failure to show it reaches the
        // caller. The exception class name is included.
        Toast.makeText(
            context,
            "Erro conexão: ${e.javaClass.simpleName} - ${e.message}",
            Toast.LENGTH_LONG
        ).show()
    }
}
