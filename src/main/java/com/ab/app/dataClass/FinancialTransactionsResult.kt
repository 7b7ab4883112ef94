/*
 * Pairs a balance with the list of transactions it comes with, keyed for Gson.
 */
package com.ab.app.dataClass

import com.google.gson.annotations.SerializedName

data class FinancialTransactionsResult(
    @SerializedName("balance")
    val balance: Double,

    @SerializedName("financialTransactions")
    val financialTransactions: List<FinancialTransactionsResponse>
)
