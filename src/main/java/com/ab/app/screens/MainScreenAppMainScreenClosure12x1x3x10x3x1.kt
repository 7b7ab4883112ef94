package com.ab.app.screens

import com.ab.app.viewModel.BetViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class MainScreenAppMainScreenClosure12x1x3x10x3x1(
    private val betViewModel: BetViewModel,
    private val onNavigateToRepeatBet: () -> Unit
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        betViewModel.resetBet()
        delay(500)
        onNavigateToRepeatBet()
    }
}
