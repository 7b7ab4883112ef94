/*
 * Draws a card's wallet row: a wallet icon, the seller's balance and an eye button that shows or
 * hides it. The balance comes from a state holding an optional seller response. Visibility comes
 * from a shared boolean state that the button flips in place. Both are read through their value
 * during composition, so a change to either redraws the row.
 */
package com.ab.app.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ab.app.dataClass.ABApi.SellerResponse

import java.text.NumberFormat
import java.util.Locale

internal class AppHeaderWalletCardContent(
    private val sellerWalletInfo: State<SellerResponse?>,
    private val showWalletBalance: MutableState<Boolean>
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(card: ColumnScope) {
        Row(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                imageVector = Icons.Filled.AccountBalanceWallet,
                contentDescription = "Carteira",
                modifier = Modifier.size(16.dp),
                tint = Color.White
            )
            // A missing response or a missing balance both fall back to 0.0, so the formatter
            // always receives a number.
            val walletBalance = sellerWalletInfo.value?.walletBalance?.toDouble() ?: 0.0
            // The Brazilian Portuguese locale formats the amount as reais with a comma for
            // decimals, so 1234.5 becomes R$ 1.234,50.
            var formattedBalance = NumberFormat.getCurrencyInstance(Locale("pt", "BR")).format(walletBalance)
            // Mask the balance while it is hidden
            if (!showWalletBalance.value) {
                // A fixed four-bullet mask hides the amount's length as well as its digits.
                formattedBalance = "\u2022\u2022\u2022\u2022"
            }
            Text(
                text = formattedBalance,
                color = Color.White,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
            // Remembering keeps one click lambda across recompositions. Because the lambda reads
            // the state object itself, it always sees the current flag.
            val onToggle = remember {
                { showWalletBalance.value = !showWalletBalance.value }
            }
            IconButton(
                onClick = onToggle,
                modifier = Modifier.size(20.dp)
            ) {
                // The icon and its label describe what the next tap does. While the balance is
                // visible, the crossed-out eye offers hiding it; while it is hidden, the open eye
                // offers showing it.
                Icon(
                    imageVector = if (showWalletBalance.value) Icons.Filled.VisibilityOff else Icons.Filled.Visibility,
                    contentDescription = if (showWalletBalance.value) "Ocultar saldo" else "Mostrar saldo",
                    modifier = Modifier.size(12.dp),
                    tint = Color.White.copy(alpha = 0.8f)
                )
            }
        }
    }
}
