/*
 * Gson maps a JSON object's "value" field onto one Double award amount.
 */
package com.ab.app.dataClass.ABApi

import com.google.gson.annotations.SerializedName

data class SearchBetByIdNumberAwardResponse(
    @SerializedName("value")
    val value: Double,
)
