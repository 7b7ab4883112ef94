package com.ab.app.components

import com.ab.app.dataClass.BetNumber

internal object BetCompletionPopupPrintWoyouTicketForCompletionSecondaryNumbersText : (BetNumber) -> CharSequence {
    override fun invoke(it: BetNumber): CharSequence =
        "[${it.number ?: "000"}]"
}
