/*
 * Click handler that closes the date filter by passing false to setShowDateFilter with the shared
 * visibility state.
 */
package com.ab.app.screens

import androidx.compose.runtime.MutableState

// Hides the date filter
internal class ResultsScreenCancelDateFilterClick(
    private val showDateFilterDelegate: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        // The value is always false, never toggled.
        setShowDateFilter(showDateFilterDelegate, false)
    }
}
