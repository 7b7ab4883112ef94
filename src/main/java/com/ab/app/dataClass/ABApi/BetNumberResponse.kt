/*
 * A placed bet number with its value, its modality description and the awards listed for it as
 * BetAwardResponse entries.
 */
package com.ab.app.dataClass.ABApi

import java.math.BigDecimal
import java.util.UUID

data class BetNumberResponse(
    val id: UUID,
    val number: String,
    val betValue: BigDecimal,
    val modalityDescription: String,
    val awards: List<BetAwardResponse>
)
