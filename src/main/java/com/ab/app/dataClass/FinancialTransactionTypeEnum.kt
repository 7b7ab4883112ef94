/*
 * Two transaction directions, which Gson maps to and from these names.
 */
package com.ab.app.dataClass

import com.google.gson.annotations.SerializedName

enum class FinancialTransactionTypeEnum {
    @SerializedName("ENTRADA")
    ENTRADA,

    @SerializedName("SAIDA")
    SAIDA
}
