/*
 * Lottery search filter by name; includes defaults to a list holding only "Details".
 */
package com.ab.app.dataClass.ABApi

data class LotterySearchRequest(
    val name: String? = null,
    val includes: List<String>? = listOf("Details")
)
