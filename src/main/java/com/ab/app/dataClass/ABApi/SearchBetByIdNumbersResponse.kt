/*
 * Holds one bet number that Gson parses from JSON, with its modality, placing, stake value and
 * award amounts.
 */
package com.ab.app.dataClass.ABApi

import com.google.gson.annotations.SerializedName

data class SearchBetByIdNumbersResponse(
    @SerializedName("number") val number: String,
    @SerializedName("modalityDescription") val modalityDescription: String,
    @SerializedName("placing") val placing: String,
    @SerializedName("value") val value: Double,
    @SerializedName("numberAwards") val numberAwards: List<SearchBetByIdNumberAwardResponse>?,
    @SerializedName("plusValueType") val plusValueType: Int = 0,
    @SerializedName("betGroupOrder") val betGroupOrder: Int = 1
)
