/*
 * One lottery draw result with its processing state and winning ticket count; dates are held as
 * strings, and the number list may be null.
 */
package com.ab.app.dataClass.ABApi

import java.util.UUID

data class LotteryResultsResponse(
    val id: UUID,
    val lotteryId:UUID?,
    val lotteryDetailId:UUID,
    val date: String,
    val endOfProcessingDate: String?,
    val isProcessing:Boolean,
    val processStatus: String?,
    val lottery: String?,
    val lotteryDetail: String?,
    val winningTicketsCount: Int,
    val lotteryResultsNumbers: MutableList<LotteryResultsNumberResponse>?
)
