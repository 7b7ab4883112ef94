/*
 * Gson parses a bet lookup result into this class: its seller, status, two timestamps kept as raw
 * strings, per-lottery details and money totals.
 */
package com.ab.app.dataClass.ABApi

import com.google.gson.annotations.SerializedName

data class SearchBetByIdResponse(
    @SerializedName("nsu") val nsu: String,
    @SerializedName("sellerName") val sellerName: String,
    @SerializedName("status") val status: String,
    @SerializedName("betDateTime") val betDateTime: String,
    @SerializedName("betDateTimePersisted") val betDateTimePersisted: String,
    @SerializedName("lotteries") val lotteries: List<SearchBetByIdLotteryResponse>?,
    @SerializedName("amount") val amount: Double,
    @SerializedName("commission") val commission: Double
)
