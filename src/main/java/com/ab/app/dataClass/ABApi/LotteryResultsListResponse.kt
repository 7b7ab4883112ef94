/*
 * One page of lottery results with total row and page counts; list entries may be null.
 */
package com.ab.app.dataClass.ABApi

data class LotteryResultsListResponse (
    val result: List<LotteryResultsResponse?>,
    val totalRows: Int,
    val totalPages: Int
)
