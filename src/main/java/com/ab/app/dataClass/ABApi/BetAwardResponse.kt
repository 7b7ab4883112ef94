/*
 * Immutable record of one award: its UUID, the BigDecimal total awarded and the local date-time of
 * the award.
 */
package com.ab.app.dataClass.ABApi

import java.math.BigDecimal
import java.time.LocalDateTime
import java.util.UUID

data class BetAwardResponse(
    val id: UUID,
    val totalAwarded: BigDecimal,
    val awardedDate: LocalDateTime
)
