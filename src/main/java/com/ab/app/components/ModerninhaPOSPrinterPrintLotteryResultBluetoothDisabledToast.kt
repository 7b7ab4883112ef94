package com.ab.app.components

import android.content.Context
import android.widget.Toast
import kotlinx.coroutines.CoroutineScope

/**
 * Exibe um Toast curto informando que o Bluetooth não está disponível.
 * @param context O contexto da Activity ou Screen atual.
 */
internal class ModerninhaPOSPrinterPrintLotteryResultBluetoothDisabledToast(
    private val context: Context
) : suspend (CoroutineScope) -> Unit {
    /**
     * Short duration. No adapter and Bluetooth off share this message. Exceptions from showing are
     * swallowed.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            Toast.makeText(context, "Bluetooth não disponível", Toast.LENGTH_SHORT).show()
        } catch (e: Exception) { }
    }
}
