/*
 * Search filters for financial transactions: seller, optional region and date range.
 */
package com.ab.app.dataClass

import java.util.UUID

data class FinancialTransactionsSearchRequest(
    val sellerId: UUID?,
    val regionId: UUID? = null,
    val financialTransactionsDateBegin: String,
    val financialTransactionsDateEnd: String,
    val pageIndex: Int = 0,
    val pageSize: Int = 100
)
