package com.ab.app.components

import android.content.Context
import android.widget.Toast
import kotlinx.coroutines.CoroutineScope

/**
 * Exibe toast com resultado da impressão
 * 
 * @param success Se a impressão foi bem-sucedida
 * @param context Contexto para exibir o toast
 */
internal class ImprovedPrinterPrintTicketResultToast(
  private val success: Boolean,
  private val context: Context
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    try {
      val msg = if (success) "Bilhete impresso com sucesso!" else "Erro na impressão"
      // Success uses the short duration. Failure stays on screen longer. Exceptions while showing
      // are swallowed, so this never throws.
      val duration = if (success) Toast.LENGTH_SHORT else Toast.LENGTH_LONG
      Toast.makeText(context, msg, duration).show()
    } catch (e: Exception) {
      // Ignorar erros de toast
    }
  }
}
