package com.ab.app.viewModel

import com.ab.app.dataClass.ABApi.SearchBetsResponse

import kotlin.comparisons.compareValues

/**
 * Ordena as apostas da mais recente para a mais antiga
 */
class MainViewModelCancelBetSortedByDescending<T> : Comparator<T> {
    /**
     * Arguments are swapped for descending order: newest first. A null date sorts lowest and so
     * ends last. A non-SearchBetsResponse element throws ClassCastException.
     */
    override fun compare(a: T, b: T): Int =
        compareValues((b as SearchBetsResponse).dateTimePersisted, (a as SearchBetsResponse).dateTimePersisted)
}
