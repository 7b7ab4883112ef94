package com.ab.app.dataClass.ABApi

import java.util.UUID

// Modelo de Response para Detalhes da Loteria
data class LotteryDetailResponse(
    val id: UUID,                     // ID do detalhe da loteria
    val description: String           // Descrição do detalhe
)
