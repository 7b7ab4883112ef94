/*
 * Summarises a ticket's bet and total prize, with its numbers and prize-claim status.
 */
package com.ab.app.dataClass.ABApi

import java.math.BigDecimal
import java.util.UUID

/**
 * Either number list may be null; claim fields default to unclaimed, with no date or claimant.
 */
data class WinningTicketResponse(
    val betNsu: String,
    val betDateTime: String,
    val sellerId: UUID,
    val sellerName: String,
    val betAmount: BigDecimal,
    val totalPrize: BigDecimal,
    val allBetNumbers: List<WinningTicketNumber>?,
    val winningNumbers: List<WinningTicketNumber>?,
    val prizeClaimed: Boolean = false,
    val prizeClaimedDate: String? = null,
    val prizeClaimedBy: UUID? = null,
    val prizeClaimedByName: String? = null
)
