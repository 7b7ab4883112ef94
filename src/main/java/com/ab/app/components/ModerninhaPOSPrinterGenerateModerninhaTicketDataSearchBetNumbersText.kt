package com.ab.app.components

import com.ab.app.dataClass.ABApi.SearchBetByIdNumbersResponse

/**
 * Utilizado para formatar números de SearchBetByIdNumbersResponse.
 */
internal object ModerninhaPOSPrinterGenerateModerninhaTicketDataSearchBetNumbersText : (SearchBetByIdNumbersResponse) -> CharSequence {
    // Formata o número como um texto entre colchetes.
    override fun invoke(betNumber: SearchBetByIdNumbersResponse): CharSequence =
        "[${betNumber.number}]"
}
