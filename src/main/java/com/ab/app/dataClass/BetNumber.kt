/*
 * Mutable record for one bet number.
 */
package com.ab.app.dataClass

import java.math.BigDecimal

/**
 * BigDecimal keeps value exact; secondaryBets defaults to a new empty list per instance.
 */
data class BetNumber(
    var number: String,
    var placing: Place?,
    var secondaryBets: MutableList<SecondaryBet> = mutableListOf(),
    var modality: Modality?,
    var placingParameter1: Int?,
    var placingParameter2: Int?,
    var placingParameter3: Int?,
    var groupOrder: Int,
    var value: BigDecimal
)
