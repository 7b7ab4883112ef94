/*
 * Builds a fixed, in-memory catalogue of two lotteries, each carrying its own detail entries, and
 * wraps them in a LotteryResponse. Every call constructs fresh objects and reads no outside state,
 * so there is no shared state and no required call order.
 */
package com.ab.app.services

import com.ab.app.dataClass.Lottery
import com.ab.app.dataClass.LotteryDetail
import com.ab.app.dataClass.LotteryResponse
import java.util.UUID

/**
 * The class holds no fields, so callers can change selections on a returned list without affecting
 * later calls.
 */
class LotteryService {

    /**
     * Marked suspend, but the body makes no suspending calls and runs straight through, yet it can
     * still only be called from a coroutine.
     */
    suspend fun getLotteries(): LotteryResponse {
        val lotteries = mutableListOf<Lottery>()
        // Each detail repeats its parent's id and description in lotteryId and lotteryDescription,
        // so editing a parent means editing its details too; everything starts unselected.
        lotteries.add(
            Lottery(
                id = UUID.fromString("fb3ce88c-37a7-41d5-8628-7133f5b85e10"),
                description = "PT-RIO",
                details = mutableListOf(
                    LotteryDetail(
                        id = UUID.fromString("37526b94-6304-4d39-b9af-732d986e01fb"),
                        description = "14H",
                        lotteryId = UUID.fromString("fb3ce88c-37a7-41d5-8628-7133f5b85e10"),
                        lotteryDescription = "PT-RIO",
                        selected = false
                    ),
                    LotteryDetail(
                        id = UUID.fromString("9f4afb0f-24c2-44d1-98bc-e067674afb74"),
                        description = "18H",
                        lotteryId = UUID.fromString("fb3ce88c-37a7-41d5-8628-7133f5b85e10"),
                        lotteryDescription = "PT-RIO",
                        selected = false
                    )
                ),
                selected = false
            )
        )
        // Insertion order here is the order callers receive, PT-RIO then FEDERAL.
        lotteries.add(
            Lottery(
                id = UUID.fromString("962b8d92-ce37-42c3-b155-1e9eeb1fa642"),
                description = "FEDERAL",
                details = mutableListOf(
                    LotteryDetail(
                        id = UUID.fromString("721e196e-962f-4f4e-9712-6fcbecd5e9a5"),
                        description = "18H",
                        lotteryId = UUID.fromString("962b8d92-ce37-42c3-b155-1e9eeb1fa642"),
                        lotteryDescription = "FEDERAL",
                        selected = false
                    )
                ),
                selected = false
            )
        )
        return LotteryResponse(lotteries)
    }
}
