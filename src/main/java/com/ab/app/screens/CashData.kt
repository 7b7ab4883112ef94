package com.ab.app.screens

/**
 * Valores do relatório de caixa de um período
 */
data class CashData(
    val previousBalance: Double,
    val sales: Double,
    val commission: Double,
    val prize: Double,
    val bankSent: Double,
    val bankReceived: Double,
    val finalBalance: Double
)
