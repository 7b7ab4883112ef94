package com.ab.app.components

import android.content.Context
import android.widget.Toast
import kotlinx.coroutines.CoroutineScope

/**
 * Exibe um Toast curto ou longo dependendo do resultado da impressão Moderninha.
 * @param success Resultado da operação de impressão: true para sucesso, false para erro.
 * @param context O contexto da Activity ou Screen atual.
 */
internal class ModerninhaPOSPrinterPrintLotteryResultResultToast(
    private val success: Boolean,
    private val context: Context
) : suspend (CoroutineScope) -> Unit {
    /**
     * Success is short and failure is long, so failures stay visible longer. Any exception from
     * showing the toast is swallowed, so this never throws.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            if (success) {
                Toast.makeText(context, "Resultado impresso na Moderninha com sucesso!", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(context, "Falha na impressão Moderninha. Verifique conexão.", Toast.LENGTH_LONG).show()
            }
        } catch (e: Exception) { }
    }
}
