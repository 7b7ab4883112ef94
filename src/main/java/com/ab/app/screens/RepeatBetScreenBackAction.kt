/*
 * Supplies a suspending back handler whose scope argument goes unused, so the bet reset always
 * finishes before the navigation callback runs.
 */
package com.ab.app.screens

import com.ab.app.viewModel.BetViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// Resets the bet, waits briefly, then navigates back.
internal class RepeatBetScreenBackAction(
    private val betViewModel: BetViewModel,
    private val onNavigateBack: () -> Unit
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        betViewModel.resetBet()
        // Suspends for 500 ms without blocking the thread.
        delay(500L)
        onNavigateBack()
    }
}
