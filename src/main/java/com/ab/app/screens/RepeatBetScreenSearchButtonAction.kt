/*
 * Wraps the shared searchAndLoadBet call as a suspending action, passing both view models, the
 * navigation callback and the loading, error and PIN states.
 */
package com.ab.app.screens

import androidx.compose.runtime.MutableState
import com.ab.app.viewModel.AuthViewModel
import com.ab.app.viewModel.BetViewModel
import kotlinx.coroutines.CoroutineScope

internal class RepeatBetScreenSearchButtonAction(
    private val authViewModel: AuthViewModel,
    private val betViewModel: BetViewModel,
    private val onNavigateToSelectDates: () -> Unit,
    private val isLoading: MutableState<Boolean>,
    private val errorMessage: MutableState<String>,
    private val pinInput: MutableState<String>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // This is the same call the keyboard action makes, so both triggers behave alike, and the
        // scope goes unused.
        searchAndLoadBet(authViewModel, betViewModel, onNavigateToSelectDates, isLoading, errorMessage, pinInput)
    }
}
