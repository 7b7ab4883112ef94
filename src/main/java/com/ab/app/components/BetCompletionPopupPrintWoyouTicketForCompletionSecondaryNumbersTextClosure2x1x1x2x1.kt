package com.ab.app.components

import com.ab.app.dataClass.BetNumber

internal object BetCompletionPopupPrintWoyouTicketForCompletionSecondaryNumbersTextClosure2x1x1x2x1 : (BetNumber) -> CharSequence {
    override fun invoke(it: BetNumber): CharSequence =
        "[${it.number ?: "000"}]"
}
