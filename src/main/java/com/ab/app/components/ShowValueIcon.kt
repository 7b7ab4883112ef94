/*
 * Draws a small, slightly translucent white eye icon that shows whether a value is currently
 * visible.
 */
package com.ab.app.components

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun ShowValueIcon(showValue: Boolean) {
    val icon = if (showValue) Icons.Filled.Visibility else Icons.Filled.VisibilityOff
    // The label names the action a tap would take, not the current state: when showValue is true
    // it reads as hiding the value.
    val contentDescription = if (showValue) "Ocultar valor" else "Mostrar valor"
    
    Icon(
        imageVector = icon,
        contentDescription = contentDescription,
        modifier = Modifier.size(16.dp),
        tint = Color.White.copy(alpha = 0.8f)
    )
}
