/*
 * Starts a repeat bet. It clears the current bet in the view model, waits 500 ms, then runs the
 * navigation callback.
 */
package com.ab.app.screens

import com.ab.app.viewModel.BetViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class MainScreenAppMainScreenRepeatBetAction(
    private val betViewModel: BetViewModel,
    private val onNavigateToRepeatBet: () -> Unit
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        betViewModel.resetBet()
        // This suspends the caller's coroutine rather than blocking the thread.
        delay(500)
        onNavigateToRepeatBet()
    }
}
