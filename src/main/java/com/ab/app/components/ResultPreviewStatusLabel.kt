/*
 * Shows a bold, centered white label in a column that tells whether a lottery result is still
 * processing or finished. It reads only the result's isProcessing flag, so the text changes only
 * when it is recomposed with a result whose flag differs.
 */
package com.ab.app.components

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ab.app.dataClass.ABApi.LotteryResultsResponse

/**
 * Status label component indicating processing state
 */
@Composable
internal fun ColumnScope.ResultPreviewStatusLabel(
    lotteryResult: LotteryResultsResponse
) {
    // Every result whose flag is false is labelled finished.
    val status = if (lotteryResult.isProcessing) "PROCESSANDO" else "FINALIZADO"
    
    Text(
        text = status,
        color = Color.White,
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold,
        textAlign = TextAlign.Center,
        modifier = Modifier
            .padding(horizontal = 16.dp, vertical = 8.dp)
    )
}
