/*
 * Formats one bet number from a bet search response as that number wrapped in square brackets, so
 * 7 becomes "[7]".
 */
package com.ab.app.components

import com.ab.app.dataClass.ABApi.SearchBetByIdNumbersResponse

internal object BetViewerPopupPrintWoyouTicketForViewerNumbersText : (SearchBetByIdNumbersResponse) -> CharSequence {
    override fun invoke(betNumber: SearchBetByIdNumbersResponse): CharSequence {
        return "[${
            betNumber.number
        }]"
    }
}
