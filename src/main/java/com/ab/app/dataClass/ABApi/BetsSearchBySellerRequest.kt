package com.ab.app.dataClass.ABApi

import java.util.UUID

// Modelo de Request para Busca de Apostas por Vendedor
data class BetsSearchBySellerRequest(
    val regionId: UUID,
    val sellerId: UUID,
    val startDate: String,
    val endDate: String,
    val pageIndex: Int = 1
)
