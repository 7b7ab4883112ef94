/*
 * Holds one lottery with its details and a selected flag.
 */
package com.ab.app.dataClass

import java.util.UUID

data class Lottery(val id: UUID, val description: String, val details: List<LotteryDetail>, val selected: Boolean)
