/*
 * Draws the label of one period option in the filter menu. The option that matches the selected
 * period is drawn in bold, in the theme's primary colour. All other options use the normal weight
 * and the onSurface colour.
 */
package com.ab.app.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

internal class MainScreenMainPeriodFilterCardPeriodItemText(
    private val period: MainDateFilterPeriod,
    private val selectedPeriod: MainDateFilterPeriod
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(
            text = period.displayName,
            color = if (period == selectedPeriod)
                MaterialTheme.colorScheme.primary
            else
                MaterialTheme.colorScheme.onSurface,
            fontWeight = if (period == selectedPeriod)
                FontWeight.Bold
            else
                FontWeight.Normal,
            modifier = if (period == MainDateFilterPeriod.TODAY) {
                Modifier
                    .background(
                        MaterialTheme.colorScheme.surface,
                        RoundedCornerShape(8.dp)
                    )
                    .padding(horizontal = 8.dp, vertical = 4.dp)
            } else Modifier
        )
    }
}
