/*
 * Optional lottery result search filters, all null by default; paging defaults to pageIndex 1 and
 * pageSize 10.
 */
package com.ab.app.dataClass.ABApi

import java.util.UUID

data class LotteryResultsSearchRequest(
    val dateFrom: String? = null,
    val dateTo: String? = null,
    val pageIndex: Int = 1,
    val pageSize: Int = 10,
    val lotteryDetailId: UUID? = null,
    val date: String? = null,
    val regionId: UUID? = null,
    val lotteryId: UUID? = null,
)
