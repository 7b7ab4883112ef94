/*
 * Draws the inside of the profile edit button, taking the button's RowScope without using it.
 * Loading takes precedence over edit mode, and both branches are drawn in white at 20dp.
 */
package com.ab.app.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Both flags are plain values, so a new instance is needed whenever either one changes.
 */
internal class ProfileScreenModernEditButtonContent(
    private val isLoading: Boolean,
    private val isEditing: Boolean
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(editButtonRow: RowScope) {
        // A spinner replaces the icon for as long as loading is true, whatever the edit mode.
        if (isLoading) {
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                color = Color.White,
                strokeWidth = 2.dp
            )
        } else {
            // Shows a check icon labelled "Salvar" in edit mode and a pencil labelled "Editar"
            // otherwise; the label is the icon's accessibility description.
            Icon(
                imageVector = if (isEditing) Icons.Default.Check else Icons.Default.Edit,
                contentDescription = if (isEditing) "Salvar" else "Editar",
                modifier = Modifier.size(20.dp),
                tint = Color.White
            )
        }
    }
}
