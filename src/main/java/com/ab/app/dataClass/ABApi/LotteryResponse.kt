package com.ab.app.dataClass.ABApi

import java.util.UUID

// Modelo de Response para Loteria
data class LotteryResponse(
    val id: UUID,                     // ID da loteria
    val name: String,                 // Nome/descrição da loteria
    val details: List<LotteryDetailResponse> // Lista de detalhes
)
