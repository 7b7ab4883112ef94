package com.ab.app.components

import android.content.Context
import android.widget.Toast
import kotlinx.coroutines.CoroutineScope

/**
 * Exibe um Toast longo com a lista de dispositivos encontrados.
 * @param context O contexto da Activity ou Screen atual.
 * @param devicesList StringBuilder preenchido com os dispositivos encontrados.
 */
internal class ModerninhaPOSPrinterDetectModerninhaPrinterPairedDevicesToast(
    private val context: Context,
    private val devicesList: StringBuilder
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Falhas ao exibir o Toast são ignoradas.
        try {
            // The builder is read only when the toast is shown, so it holds whatever had been
            // appended by then. Any exception is swallowed.
            Toast.makeText(context, devicesList.toString(), Toast.LENGTH_LONG).show()
        } catch (e: Exception) { }
    }
}
