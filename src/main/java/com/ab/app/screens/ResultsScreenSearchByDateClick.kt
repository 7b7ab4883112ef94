/*
 * Click handler that runs a date-range search with the current temporary dates, then closes the
 * filter.
 */
package com.ab.app.screens

import androidx.compose.runtime.MutableState

import com.ab.app.viewModel.ResultsViewModel

// Searches results in the chosen date range and hides the date filter
internal class ResultsScreenSearchByDateClick(
    private val resultsViewModel: ResultsViewModel,
    private val tempDateFromDelegate: MutableState<String>,
    private val tempDateToDelegate: MutableState<String>,
    private val showDateFilterDelegate: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Both dates are read when the click happens, so the latest edits from the change handlers
        // are used.
        resultsViewModel.searchLotteryResultsByDateRange(
            getTempDateFrom(tempDateFromDelegate),
            getTempDateTo(tempDateToDelegate),
        )
        // The filter is hidden only after the search call has been made.
        setShowDateFilter(showDateFilterDelegate, false)
    }
}
