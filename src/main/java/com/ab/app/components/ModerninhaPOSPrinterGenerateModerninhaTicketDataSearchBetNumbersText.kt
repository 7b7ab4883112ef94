package com.ab.app.components

import com.ab.app.dataClass.ABApi.SearchBetByIdNumbersResponse

/**
 * Utilizado para formatar números de SearchBetByIdNumbersResponse.
 */
internal object ModerninhaPOSPrinterGenerateModerninhaTicketDataNumbersTextClosure3x1x1x1 : (SearchBetByIdNumbersResponse) -> CharSequence {
    // Formata o número como um texto entre colchetes.
    override fun invoke(it: SearchBetByIdNumbersResponse): CharSequence =
        "[${it.number}]"
}
