/*
 * Draws the inner row of the save button. While isLoading is true it shows a white 16 dp spinner,
 * otherwise a white save icon, and in both cases an 8 dp gap and the bold white label follow.
 * Since the class is a @Composable (RowScope) -> Unit, an instance can be passed where a button
 * expects its row content lambda.
 */
package com.ab.app.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Save
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Conteúdo composable do botão salvar
 */
internal class CollectorFinancialTransactionsScreenModernSaveButtonContent(
    private val isLoading: Boolean
) : @Composable (RowScope) -> Unit {
    
    @Composable
    override fun invoke(scope: RowScope) {
        with(scope) {
            // isLoading is fixed when the object is built, so the spinner only appears or goes
            // away when a new instance is created with the current flag.
            if (isLoading) {
                CircularProgressIndicator(
                    modifier = Modifier.size(16.dp),
                    color = Color.White
                )
            } else {
                Icon(
                    Icons.Default.Save,
                    contentDescription = null,
                    tint = Color.White
                )
            }
            Spacer(modifier = Modifier.width(8.dp))
            Text(
                "Salvar",
                color = Color.White,
                fontWeight = FontWeight.Bold
            )
        }
    }
}
