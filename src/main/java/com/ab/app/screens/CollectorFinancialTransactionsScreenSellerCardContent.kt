/*
 * Draws the seller card body as a composable function object that takes the card's ColumnScope. It
 * holds the seller as State and reads it only when invoked, so a seller change updates the shown
 * name without building a new object.
 */
package com.ab.app.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ab.app.dataClass.AuthenticatedSeller

// Cartão do vendedor consultado: o vendedor logado no aparelho.
internal class CollectorFinancialTransactionsScreenSellerCardContent(
    private val authenticatedSeller: State<AuthenticatedSeller?>,
) : @Composable (ColumnScope) -> Unit {
    /**
     * cardScope is accepted to match the function type but is not used. A null seller shows the
     * fallback text instead of a name.
     */
    @Composable
    override fun invoke(cardScope: ColumnScope) {
        Column(modifier = Modifier.padding(12.dp)) {
            Text(text = "Vendedor", fontSize = 12.sp, color = Color.Gray)
            Text(
                text = authenticatedSeller.value?.name ?: "Vendedor não identificado",
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}
