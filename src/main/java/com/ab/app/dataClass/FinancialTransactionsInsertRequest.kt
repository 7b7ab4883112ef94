/*
 * Carries the fields sent to record one financial transaction, each mapped by Gson to the JSON key
 * in its annotation.
 */
package com.ab.app.dataClass

import com.google.gson.annotations.SerializedName
import java.util.UUID

/**
 * sellerId and userId may be null; userId defaults to null and confirmed to true when the
 * constructor omits them.
 */
data class FinancialTransactionsInsertRequest(
    @SerializedName("sellerId")
    val sellerId: UUID?,

    @SerializedName("regionId")
    val regionId: UUID,

    @SerializedName("date")
    val date: String,

    @SerializedName("description")
    val description: String,

    @SerializedName("type")
    val type: FinancialTransactionTypeEnum,

    @SerializedName("value")
    val value: Double,

    @SerializedName("userId")
    val userId: UUID? = null,

    @SerializedName("confirmed")
    val confirmed: Boolean = true
)
