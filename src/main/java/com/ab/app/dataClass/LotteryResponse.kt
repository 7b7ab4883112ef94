/*
 * Wraps a list of lotteries as a single response object.
 */
package com.ab.app.dataClass

data class LotteryResponse(val lotteries: List<Lottery>)
