package com.ab.app.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object ComposableSingletons_CollectorFinancialTransactionsScreenKt {
    // Rótulo do campo de vendedor do novo lançamento
    val lambda_12: @Composable () -> Unit = { Text("Vendedor") }
}
