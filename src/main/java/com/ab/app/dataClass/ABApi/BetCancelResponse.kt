/*
 * Reports whether a cancellation succeeded, with an optional message that defaults to null.
 */
package com.ab.app.dataClass.ABApi

data class BetCancelResponse(
    val success:Boolean,
    val message:String? = null
)
