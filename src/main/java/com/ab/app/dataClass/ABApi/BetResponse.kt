package com.ab.app.dataClass.ABApi

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

data class BetResponse(
    val id: String,
    val nsu: String,
    val regionId: String,
    val sellerId: String,
    val sellerIncrementNumber: Long,
    val betDateTime: String,
    val betDateTimePersisted: String,
    val amount: BigDecimal,
    val comissionValue: BigDecimal?,
    val qrCode: String?, // QR Code pode ser nulo
    val betNumbers: List<BetNumber>?,
    @SerializedName("prizeExpirationDays")
    val prizeExpirationDays: Int? = null // Número de dias para resgatar o prêmio
)
