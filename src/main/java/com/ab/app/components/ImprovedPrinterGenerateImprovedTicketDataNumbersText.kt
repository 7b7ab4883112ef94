package com.ab.app.components

import com.ab.app.dataClass.BetNumber

/**
 * Formata os números das apostas para exibição
 */
internal object ImprovedPrinterGenerateImprovedTicketDataNumbersText : (BetNumber) -> CharSequence {
    /**
     * A null number prints as "[000]"; any other value is wrapped in brackets.
     */
    override fun invoke(betNumber: BetNumber): CharSequence = "[${betNumber.number ?: "000"}]"
}
