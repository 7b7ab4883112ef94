/*
 * Orders lottery result number responses by ascending place, for use when sorting them.
 */
package com.ab.app.components

import com.ab.app.dataClass.ABApi.LotteryResultsNumberResponse
import kotlin.comparisons.compareValues

class ResultNumberPlaceComparator : Comparator<LotteryResultsNumberResponse> {
    override fun compare(
        item1: LotteryResultsNumberResponse,
        item2: LotteryResultsNumberResponse
    ): Int {
        // compareValues puts a null place before any non-null one.
        return compareValues(item1.place, item2.place)
    }
}
