package com.ab.app.components

import com.ab.app.dataClass.BetNumber

/**
 * Utilizado para formatar números secundários de BetNumber.
 */
internal object ModerninhaPOSPrinterGenerateModerninhaTicketDataSecondaryNumbersText : (BetNumber) -> CharSequence {
    // Formata o número secundário como um texto entre colchetes.
    // Se o número for nulo, usa "000" como valor padrão.
    override fun invoke(betNumber: BetNumber): CharSequence =
        "[${betNumber.number ?: "000"}]"
}
