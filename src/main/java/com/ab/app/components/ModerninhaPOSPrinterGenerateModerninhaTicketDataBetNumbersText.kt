package com.ab.app.components

import com.ab.app.dataClass.BetNumber

/**
 * Formata o número de um BetNumber entre colchetes.
 * Se o número for nulo, usa "000" como valor padrão.
 */
internal object ModerninhaPOSPrinterGenerateModerninhaTicketDataBetNumbersText : (BetNumber) -> CharSequence {
    /**
     * A null number prints as [000]. Other numbers are not padded, e.g. 25 becomes [25].
     */
    override fun invoke(betNumber: BetNumber): CharSequence =
        "[${betNumber.number ?: "000"}]"
}
