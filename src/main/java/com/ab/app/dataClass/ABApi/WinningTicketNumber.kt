/*
 * Holds one bet number of a ticket with its stake, prize, win flag, modality and optional result
 * position.
 */
package com.ab.app.dataClass.ABApi

import java.math.BigDecimal

data class WinningTicketNumber(
    val number: String,
    val betValue: BigDecimal,
    val prizeValue: BigDecimal,
    val isWinning: Boolean,
    val modalityName: String,
    val modalityType: String,
    val modalityPlaceDescription: String,
    val resultPlace: Int?,
    val resultNumber: String?
)
