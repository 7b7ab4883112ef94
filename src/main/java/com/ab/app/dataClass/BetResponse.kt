/*
 * Wrapper holding exactly one non-null Bet in its bet field.
 */
package com.ab.app.dataClass

data class BetResponse(
    val bet: Bet
)
