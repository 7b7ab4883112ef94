package com.ab.app.dataClass.ABApi

import java.math.BigDecimal

/*
* Resposta do servidor que retorna dados do Seller
* */
data class SellerResponse(
    val id: String,
    val name: String,
    val isActive: Boolean,
    val regionId: String,
    val phone: String?,
    val point: String?,
    val comission: Double,
    val login: String,
    val regionModalityParameterId: String?,
    val image: String?,
    val collectorId: String?,
    val collectorCommission: Double,
    val payCollectorCommission: Boolean,
    val collectorCommissionType: Boolean,
    val walletLimit: BigDecimal,
    val walletBalance: BigDecimal,
)
