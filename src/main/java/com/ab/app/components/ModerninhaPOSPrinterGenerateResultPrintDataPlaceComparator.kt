package com.ab.app.components

import com.ab.app.dataClass.ABApi.LotteryResultsNumberResponse

/**
 * Comparador que ordena resultados de loteria pela colocação (place).
 */
class ModerninhaPOSPrinterGenerateResultPrintDataPlaceComparator : Comparator<LotteryResultsNumberResponse> {
    /**
     * compareValues treats a null place as smaller, so results without a place come first.
     */
    override fun compare(
        a: LotteryResultsNumberResponse,  // Primeiro resultado a ser comparado
        b: LotteryResultsNumberResponse   // Segundo resultado a ser comparado
    ): Int {
        // Compara usando a função compareValues do Kotlin que retorna:
        // - 0 se a == b
        // - negativo se a < b
        // - positivo se a > b
        return compareValues(a.place, b.place)
    }
}
