/*
 * Shows a fixed inactivity notice with a single OK button.
 */
package com.ab.app.components

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

/**
 * Aviso de sessão expirada por inatividade
 */
@Composable
fun SessionExpiredDialog(onDismiss: () -> Unit) {
    // Tapping outside, pressing back and tapping OK all end in the same onDismiss, so the dialog
    // has a single exit for the caller to handle.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Sessão expirada", fontWeight = FontWeight.Bold) },
        text = { Text("Sua sessão expirou por inatividade. Faça login novamente para continuar.") },
        confirmButton = {
            TextButton(onClick = onDismiss) {
                Text("OK")
            }
        }
    )
}
