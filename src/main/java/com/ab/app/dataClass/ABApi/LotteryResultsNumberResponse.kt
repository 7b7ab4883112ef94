/*
 * One number from a lottery result: its place and its value, held as a string.
 */
package com.ab.app.dataClass.ABApi

import java.util.UUID

data class LotteryResultsNumberResponse(
    val id: UUID,
    val place: Int,
    val number: String
)
