package com.ab.app.dataClass.ABApi

import java.math.BigDecimal

// Modelo de Response da Validação de Aposta
data class BetValidationResponse(
    val nsu: String,                  // NSU da aposta
    val sellerName: String,           // Nome do vendedor/lotérica
    val status: String,               // Status da aposta
    val betDateTime: String,          // Data/Hora da aposta
    val amount: BigDecimal,           // Valor da aposta
    val commission: BigDecimal,       // Comissão
    val isValid: Boolean,        // Se a aposta pode ser validada
    val message: String?              // Mensagem de erro se houver
)
