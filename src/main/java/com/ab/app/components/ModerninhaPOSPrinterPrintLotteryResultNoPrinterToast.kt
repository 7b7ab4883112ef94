package com.ab.app.components

import android.content.Context
import android.widget.Toast
import kotlinx.coroutines.CoroutineScope

/**
 * Exibe um Toast longo informando que nenhuma impressora Bluetooth foi encontrada.
 * @param context O contexto da Activity ou Screen atual.
 */
internal class ModerninhaPOSPrinterPrintLotteryResultNoPrinterToast(
    private val context: Context
) : suspend (CoroutineScope) -> Unit {
    /**
     * The same message is used whether nothing is paired or no name matched. Exceptions from
     * showing are swallowed.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            Toast.makeText(context, "Nenhuma impressora Bluetooth encontrada. Verifique se está pareada.", Toast.LENGTH_LONG).show()
        } catch (e: Exception) { }
    }
}
