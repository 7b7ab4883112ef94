package com.ab.app.components

import android.content.Context
import android.widget.Toast
import kotlinx.coroutines.CoroutineScope

/**
 * Exibe um Toast longo com a mensagem de erro.
 * @param context O contexto da Activity ou Screen atual.
 * @param errorMsg A mensagem de erro a ser exibida no Toast.
 */
internal class ModerninhaPOSPrinterConnectAndPrintNotConnectedToast(
    private val context: Context,
    private val errorMsg: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Shows errorMsg exactly as given. An exception from showing it is not caught here and
        // reaches the caller.
        Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show()
    }
}
