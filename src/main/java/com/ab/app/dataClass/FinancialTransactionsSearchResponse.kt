/*
 * Holds the Gson-mapped reply of a financial transactions search: status, result payload, row and
 * page totals, plus an optional result id, error message and error list.
 */
package com.ab.app.dataClass

import com.google.gson.annotations.SerializedName

data class FinancialTransactionsSearchResponse(
    @SerializedName("status") val status: String,
    @SerializedName("result") val result: FinancialTransactionsResult,
    @SerializedName("totalRows") val totalRows: Int,
    @SerializedName("totalPages") val totalPages: Int,
    @SerializedName("resultId") val resultId: String?,
    @SerializedName("errorMessage") val errorMessage: String?,
    @SerializedName("errors") val errors: List<String>?
)
