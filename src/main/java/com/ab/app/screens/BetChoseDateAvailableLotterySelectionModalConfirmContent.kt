/*
 * Renders a full-size confirm button for a ColumnScope slot, built as a class that is itself a
 * composable function value. With hasSelections true the button is enabled, painted with the
 * primary/secondary vertical gradient, and a click runs onDismiss then onNavigateNext; otherwise
 * it is disabled and shows the disabled gradient.
 */
package com.ab.app.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal class BetChoseDateAvailableLotterySelectionModalConfirmContent(
    private val hasSelections: Boolean,
    private val buttonPrimary: Color,
    private val buttonSecondary: Color,
    private val disabledPrimary: Color,
    private val disabledSecondary: Color,
    private val onDismiss: () -> Unit,
    private val onNavigateNext: () -> Unit,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(card: ColumnScope) {
        // Gradient-filled confirm button; only navigates on when something is selected
        Button(
            onClick = remember(hasSelections, onDismiss, onNavigateNext) {
                {
                    if (hasSelections) {
                        // The modal is dismissed before navigation starts, so the navigation
                        // callback runs after the dismiss callback has returned.
                        onDismiss()
                        onNavigateNext()
                    }
                }
            },
            modifier = Modifier.fillMaxSize().background(
                brush = Brush.verticalGradient(
                    if (hasSelections) listOf(buttonPrimary, buttonSecondary)
                    else listOf(disabledPrimary, disabledSecondary)
                ),
                shape = RoundedCornerShape(20.dp)
            ),
            enabled = hasSelections,
            shape = RoundedCornerShape(20.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = Color.Transparent,
            ),
            elevation = ButtonDefaults.buttonElevation(
                defaultElevation = 0.dp,
                pressedElevation = 2.dp,
            ),
            content = { Text("Confirmar", color = Color.White) },
        )
    }
}
