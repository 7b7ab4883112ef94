/*
 * Orders bet groups (map entries) by a rank taken from the modality description of each group's
 * first item: milhar before centena before dezena, with the plain form ahead of the inverted one.
 * Any unmatched modality ranks 99 and sorts last.
 */
package com.ab.app.components

import com.ab.app.dataClass.ABApi.SearchBetByIdNumbersResponse

/**
 * Ordena grupos de apostas pela modalidade do primeiro item do grupo.
 */
class ModerninhaPOSPrinterGenerateModerninhaTicketDataModalityComparator : Comparator<Map.Entry<*, List<SearchBetByIdNumbersResponse>>> {
    override fun compare(
        a: Map.Entry<*, List<SearchBetByIdNumbersResponse>>,
        b: Map.Entry<*, List<SearchBetByIdNumbersResponse>>
    ): Int {
        // Checks run top to bottom, so "CENTENA INVERTIDA" ranks 4.
        fun rank(desc: String) = when {
            desc.contains("MILHAR") && !desc.contains("INVERTIDO") -> 1
            desc.contains("MILHAR") && desc.contains("INVERTIDO") -> 2
            desc.contains("CENTENA") && !desc.contains("INVERTIDA") -> 3
            desc.contains("CENTENA") && desc.contains("INVERTIDA") -> 4
            desc.contains("DEZENA") && !desc.contains("INVERTIDA") -> 5
            desc.contains("DEZENA") && desc.contains("INVERTIDA") -> 6
            else -> 99
        }

        // Uppercasing makes matching case-insensitive. An empty group or a null description gives
        // "", which ranks 99.
        val descA = a.value.firstOrNull()?.modalityDescription?.uppercase() ?: ""
        val descB = b.value.firstOrNull()?.modalityDescription?.uppercase() ?: ""

        // Groups with equal ranks compare as 0.
        return compareValues(rank(descA), rank(descB))
    }
}
