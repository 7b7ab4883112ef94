/*
 * Holds one dated row of seller balance figures: a date string and nine exact BigDecimal amounts,
 * compared by value.
 */
package com.ab.app.dataClass.ABApi

import java.math.BigDecimal

data class SellerBalanceDatesResponse(
    val date: String,
    val bet: BigDecimal,
    val comission: BigDecimal,
    val net: BigDecimal,
    val awards: BigDecimal,
    val netAward: BigDecimal,
    val credit: BigDecimal,
    val debit: BigDecimal,
    val total: BigDecimal,
    val balance: BigDecimal
)
