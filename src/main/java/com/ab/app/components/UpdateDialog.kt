/*
 * Shows the version name, release date, download size and release notes from an AppVersion, and
 * lets the user start the update through onUpdate.
 */
package com.ab.app.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.ab.app.dataClass.AppVersion

/**
 * Oferece a versão nova do app; uma atualização obrigatória não pode ser adiada
 */
@Composable
fun UpdateDialog(
    manifest: AppVersion,
    onDismiss: () -> Unit,
    onUpdate: () -> Unit
) {
    // When isRequired is true, outside taps and back are ignored and no Depois button is drawn,
    // which leaves Atualizar as the only action.
    AlertDialog(
        onDismissRequest = { if (!manifest.isRequired) onDismiss() },
        title = { Text("Nova versão disponível", fontWeight = FontWeight.Bold) },
        text = {
            Column {
                Text("Versão ${manifest.versionName} (${manifest.releaseDate})")
                // Divides the byte count by 1048576 and keeps one decimal, so 5242880 shows as 5.0
                // MB; the decimal separator follows the device locale.
                Text("Tamanho: %.1f MB".format(manifest.fileSize / 1048576.0))
                // Blank notes add neither the spacer nor the text.
                if (manifest.releaseNotes.isNotBlank()) {
                    Spacer(Modifier.height(8.dp))
                    Text(manifest.releaseNotes)
                }
            }
        },
        confirmButton = {
            Button(onClick = onUpdate) {
                Text("Atualizar")
            }
        },
        dismissButton = {
            if (!manifest.isRequired) {
                TextButton(onClick = onDismiss) {
                    Text("Depois")
                }
            }
        }
    )
}
