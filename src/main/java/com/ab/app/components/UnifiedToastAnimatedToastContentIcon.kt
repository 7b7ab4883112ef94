/*
 * Draws the toast's status icon, centred in whatever space its container gives it. A toast that
 * reports success gets a check mark, and any other toast gets a close mark; both are white and 14
 * dp.
 */
package com.ab.app.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.ab.app.services.ToastData

/**
 * Ícone do toast: visto no sucesso, X no erro
 */
internal class UnifiedToastAnimatedToastContentIcon(private val toast: ToastData) : @Composable (ColumnScope) -> Unit {
    /**
     * The ColumnScope argument is not used; the Box fills the size the caller's layout allows and
     * centres the icon inside it.
     */
    @Composable
    override fun invoke(cardScope: ColumnScope) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            // With a null contentDescription, accessibility services leave the icon out of what
            // they announce.
            Icon(
                imageVector = if (toast.isSuccess) Icons.Filled.Check else Icons.Filled.Close,
                contentDescription = null,
                tint = Color.White,
                modifier = Modifier.size(14.dp)
            )
        }
    }
}
