package com.ab.app.components

import android.content.Context
import android.widget.Toast
import kotlinx.coroutines.CoroutineScope

/**
 * Exibe toast de erro durante impressão
 * 
 * @param context Contexto para exibir o toast
 * @param e Exceção que causou o erro
 */
internal class ImprovedPrinterPrintTicketErrorToast(
  private val context: Context,
  private val e: Exception
) : suspend (CoroutineScope) -> Unit {
  /**
   * Failures while creating or showing the toast are swallowed, so reporting an error can never
   * throw a second one.
   */
  override suspend fun invoke(scope: CoroutineScope) {
    try {
      // A null exception message prints as "Erro: null".
      val msg = "Erro: ${e.message}"
      Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
    } catch (toastError: Exception) {
      // Ignorar erros de toast
    }
  }
}
