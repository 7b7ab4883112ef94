/*
 * Holds a seller balance report: a previous balance, a mutable list of dated rows that holders can
 * change in place, and eight further BigDecimal amounts.
 */
package com.ab.app.dataClass.ABApi

import java.math.BigDecimal

data class SellerBalanceResponse(
    val previousBalance: BigDecimal,
    val dates: MutableList<SellerBalanceDatesResponse>,
    val betAmount: BigDecimal,
    val comissionAmount: BigDecimal,
    val netAmount: BigDecimal,
    val awardsAmount: BigDecimal,
    val netAwardAmount: BigDecimal,
    val creditAmount: BigDecimal,
    val debitAmount: BigDecimal,
    val currentBalance: BigDecimal
)
