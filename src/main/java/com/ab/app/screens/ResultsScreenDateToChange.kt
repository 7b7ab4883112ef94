/*
 * Change callback that hands each edited end-date string to setTempDateTo with the shared state.
 */
package com.ab.app.screens

import androidx.compose.runtime.MutableState

// Stores the edited end date
internal class ResultsScreenDateToChange(
    private val tempDateToDelegate: MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        // The text is passed on unchanged, with no check here.
        setTempDateTo(tempDateToDelegate, it)
    }
}
