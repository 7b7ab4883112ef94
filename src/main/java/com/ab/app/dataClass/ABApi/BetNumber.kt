/*
 * Describes one bet entry: the number string, its staked value, current price and limit, and the
 * modality, place, group order and lottery detail it belongs to.
 */
package com.ab.app.dataClass.ABApi

import java.math.BigDecimal
import java.util.UUID

/**
 * The three modality place parameters may be null, and plusValueType is 0 unless given.
 */
data class BetNumber(
    val number: String,
    val betValue: BigDecimal,
    val currentPrice: BigDecimal,
    val currentLimit: BigDecimal,
    val modalityId: UUID,
    val modalityPlace: String,
    val betGroupOrder: Int,
    val lotteryDetailId: UUID,
    val modalityPlaceParameter1: Int?,
    val modalityPlaceParameter2: Int?,
    val modalityPlaceParameter3: Int?,
    val plusValueType: Int = 0,

    )
