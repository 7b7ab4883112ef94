package com.ab.app.components

import android.content.Context
import android.widget.Toast
import kotlinx.coroutines.CoroutineScope

/**
 * Exibe toast informando ausência de impressoras
 * 
 * @param context Contexto para exibir o toast
 */
internal class ImprovedPrinterPrintTicketNoPrinterToast(
  private val context: Context
) : suspend (CoroutineScope) -> Unit {
  /**
   * Any exception from showing the toast is swallowed, so the caller's failure path never throws
   * from here.
   */
  override suspend fun invoke(scope: CoroutineScope) {
    try {
      val msg = "Nenhuma impressora compatível encontrada"
      Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
    } catch (e: Exception) {
      // Ignorar erros de toast
    }
  }
}
