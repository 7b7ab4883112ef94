/*
 * One lottery detail, carrying its lottery's id, description and selected flag.
 */
package com.ab.app.dataClass

import java.util.UUID

data class LotteryDetail (val id: UUID, val description: String, val lotteryId: UUID, val lotteryDescription: String, val selected: Boolean)
