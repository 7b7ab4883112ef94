/*
 * Composable card content that shows one small bold status label for a lottery result. The label
 * text is chosen from result.isProcessing each time the content composes. The text uses the
 * theme's onPrimary color, so it is meant to sit on a primary-colored surface.
 */
package com.ab.app.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.ab.app.dataClass.ABApi.LotteryResultsResponse

// Conteúdo do Card: etiqueta com o estado do resultado
internal class ResultsScreenLotteryResultCardStatusContent(
    private val result: LotteryResultsResponse,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(
        columnScope: ColumnScope,
    ) {
        // When isProcessing is true the label reads "PROCESSANDO", otherwise "FINALIZADO". The
        // padding gives the label 8dp on each side and 4dp above and below.
        Text(
            text = (if (result.isProcessing) "PROCESSANDO" else "FINALIZADO"),
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onPrimary,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
        )
    }
}
