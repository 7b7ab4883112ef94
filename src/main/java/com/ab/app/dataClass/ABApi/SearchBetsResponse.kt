/*
 * Holds one bet returned by a bet search: seller, amounts, timestamps kept as strings,
 * cancellation state and prize-claim details, with a Gson annotation naming the JSON key for prize
 * expiration days.
 */
package com.ab.app.dataClass.ABApi

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal
import java.util.UUID

/**
 * Money fields use BigDecimal to keep exact decimal values; the prize-claim fields and expiration
 * days are optional, with defaults applied when the object is built in Kotlin.
 */
data class SearchBetsResponse(
    val betId: UUID,
    val nsu: String,
    val sellerName: String,
    val amount: BigDecimal,
    val dateTime: String,
    val dateTimePersisted: String,
    val canceled: Boolean,
    val totalAwarded: BigDecimal,
    val commission: BigDecimal,
    val qrCode: String?,
    val maxHourToCancelBet: Double,
    val prizeClaimed: Boolean = false,
    val prizeClaimedDate: String? = null,
    val prizeClaimedBy: String? = null,
    @SerializedName("prizeExpirationDays")
    val prizeExpirationDays: Int? = null
)
