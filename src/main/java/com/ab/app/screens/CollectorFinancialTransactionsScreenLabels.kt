package com.ab.app.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Kept as a single value so the lambda isn't rebuilt on each recomposition.
 */
internal object CollectorFinancialTransactionsScreenLabels {
    // Rótulo do campo de vendedor do novo lançamento
    val seller: @Composable () -> Unit = { Text("Vendedor") }
}
