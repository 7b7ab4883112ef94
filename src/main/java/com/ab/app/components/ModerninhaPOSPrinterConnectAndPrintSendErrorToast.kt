package com.ab.app.components

import android.content.Context
import android.widget.Toast
import kotlinx.coroutines.CoroutineScope

/**
 * Exibe um Toast longo com a mensagem de erro de envio.
 * @param context O contexto da Activity ou Screen atual.
 * @param e A exceção capturada durante o envio.
 */
internal class ModerninhaPOSPrinterConnectAndPrintSendErrorToast(
    private val context: Context,
    private val e: Exception
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // A null message prints as "Erro ao enviar: null". Exceptions from showing are not caught
        // here.
        Toast.makeText(context, "Erro ao enviar: ${e.message}", Toast.LENGTH_LONG).show()
    }
}
