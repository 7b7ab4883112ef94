/*
 * Formats a secondary bet number the same way: 7 becomes [7], and a null number prints as [000].
 */
package com.ab.app.components

import com.ab.app.dataClass.BetNumber

internal object BetCompletionPopupPrintWoyouTicketForCompletionSecondaryNumbersText : (BetNumber) -> CharSequence {
    override fun invoke(betNumber: BetNumber): CharSequence =
        "[${betNumber.number ?: "000"}]"
}
