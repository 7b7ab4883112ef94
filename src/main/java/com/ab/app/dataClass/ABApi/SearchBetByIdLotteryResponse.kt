/*
 * Gson maps one lottery detail from a bet-search JSON response: its UUID, name and an optional
 * list of number entries.
 */
package com.ab.app.dataClass.ABApi

import com.google.gson.annotations.SerializedName
import java.util.UUID

/**
 * The SerializedName keys, not the property names, must match the JSON, and numbers is null when
 * that key is absent.
 */
data class SearchBetByIdLotteryResponse(
    @SerializedName("lotteryDetailId") val lotteryDetailId: UUID,
    @SerializedName("lotteryDetailName") val lotteryDetailName: String,
    @SerializedName("numbers") val numbers: MutableList<SearchBetByIdNumbersResponse>?
)
