package com.ab.app.components

import android.content.Context
import android.widget.Toast
import kotlinx.coroutines.CoroutineScope

/**
 * Exibe toast informando Bluetooth não disponível
 * 
 * @param context Contexto para exibir o toast
 */
internal class ImprovedPrinterPrintTicketBluetoothDisabledToast(
  private val context: Context
) : suspend (CoroutineScope) -> Unit {
  /**
   * Uses a short toast, unlike the long ones elsewhere. The scope is unused, and toast errors are
   * ignored.
   */
  override suspend fun invoke(scope: CoroutineScope) {
    try {
      val msg = "Bluetooth não disponível"
      Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    } catch (e: Exception) {
      // Ignorar erros de toast
    }
  }
}
