/*
 * Holds one financial transaction read from JSON by Gson, with each field bound to the key in its
 * annotation.
 */
package com.ab.app.dataClass

import com.google.gson.annotations.SerializedName
import java.util.UUID

/**
 * id and type are the only non-nullable fields; confirmed and descarga default to false and user
 * to null when built in code.
 */
data class FinancialTransactionsResponse (
    @SerializedName("id")
    val id: UUID,

    @SerializedName("sellerId")
    val sellerId: UUID?,

    @SerializedName("seller")
    val seller: String?,

    @SerializedName("date")
    val date: String?,

    @SerializedName("description")
    val description:String?,

    @SerializedName("type")
    val type:FinancialTransactionTypeEnum,

    @SerializedName("value")
    val value: Double?,

    @SerializedName("confirmed")
    val confirmed: Boolean? = false,

    @SerializedName("user")
    val user: String? = null,

    @SerializedName("descarga")
    val descarga: Boolean? = false

)
