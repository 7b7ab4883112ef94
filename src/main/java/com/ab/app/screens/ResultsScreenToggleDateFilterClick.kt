package com.ab.app.screens

import androidx.compose.runtime.MutableState

// Toggles the visibility of the date filter
internal class ResultsScreenToggleDateFilterClick(
    private val showDateFilterDelegate: MutableState<Boolean>,
) : () -> Unit {
    /**
     * Reads the current value before writing, so each click flips visibility once.
     */
    override fun invoke() {
        setShowDateFilter(showDateFilterDelegate, !getShowDateFilter(showDateFilterDelegate))
    }
}
