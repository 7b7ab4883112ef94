package com.ab.app.screens

import androidx.compose.runtime.MutableState

// Toggles the visibility of the date filter
internal class ResultsScreenResultsScreenClosure5x1x3x1x1x1x1(
    private val showDateFilterDelegate: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        setShowDateFilter(showDateFilterDelegate, !getShowDateFilter(showDateFilterDelegate))
    }
}
