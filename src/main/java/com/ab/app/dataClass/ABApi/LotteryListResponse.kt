package com.ab.app.dataClass.ABApi

// Modelo de Response para Lista de Loterias
data class LotteryListResponse(
    val result: List<LotteryResponse> // Lista de loterias
)
