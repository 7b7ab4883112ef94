package com.ab.app.screens

import androidx.compose.runtime.MutableState

// Stores the edited end date
internal class ResultsScreenResultsScreenClosure5x1x3x1x3x1(
    private val tempDateToDelegate: MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        setTempDateTo(tempDateToDelegate, it)
    }
}
