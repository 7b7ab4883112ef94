/*
 * Pairs a date with its lotteries and a selected flag.
 */
package com.ab.app.dataClass

import java.util.Date
import java.util.UUID

data class DateAvailable (
    val id: UUID,
    val date: Date,
    val lotteries: List<Lottery>,
    val selected: Boolean
)
