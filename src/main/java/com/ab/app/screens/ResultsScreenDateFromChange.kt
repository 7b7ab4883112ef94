/*
 * Change callback that hands each edited start-date string to setTempDateFrom with the shared
 * state.
 */
package com.ab.app.screens

import androidx.compose.runtime.MutableState

// Stores the edited start date
internal class ResultsScreenDateFromChange(
    private val tempDateFromDelegate: MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        // The text is passed on unchanged, with no check here.
        setTempDateFrom(tempDateFromDelegate, it)
    }
}
