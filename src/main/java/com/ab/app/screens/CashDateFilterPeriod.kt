package com.ab.app.screens

/**
 * Períodos do filtro de datas da tela de caixa; `days` = -1 indica período personalizado.
 */
enum class CashDateFilterPeriod(val displayName: String, val days: Int) {
    TODAY("HOJE", 0),
    SEVEN_DAYS("7 DIAS", 7),
    FIFTEEN_DAYS("15 DIAS", 15),
    THIRTY_DAYS("30 DIAS", 30),
    CUSTOM("PERSONALIZADO", -1),
}
