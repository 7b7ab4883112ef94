/*
 * Function object returning, on each call, how many lottery details are selected under one date in
 * the current bet state.
 */
package com.ab.app.screens

import androidx.compose.runtime.State
import com.ab.app.dataClass.DateAvailable
import com.ab.app.viewModel.BetViewModel

internal class BetChoseDateAvailableLotterySelectionModalSelectedDetailsCount(
    private val betViewState: State<BetViewModel.BetState>,
    private val dateAvailable: DateAvailable,
) : () -> Int {
    override fun invoke(): Int {
        // Counts the selected lottery details of the matching date
        return betViewState.value.model.dateAvailable
            .firstOrNull { it.id == dateAvailable.id }
            ?.lotteries
            ?.flatMap { lottery -> lottery.details.filter { it.selected } }
            ?.size
            ?: 0
    }
}
