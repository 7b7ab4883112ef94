/*
 * Returns the view model's calculatePreviousBalance result for the seller, region and startDate,
 * as a suspend function of a CoroutineScope.
 */
package com.ab.app.viewModel

import kotlinx.coroutines.CoroutineScope
import java.time.LocalDate
import java.util.UUID

internal class CashViewModelLoadCashDataPreviousBalanceDeferred(
    private val viewModel: CashViewModel,
    private val sellerId: UUID,
    private val regionId: UUID,
    private val startDate: LocalDate
) : suspend (CoroutineScope) -> Double {

    override suspend fun invoke(scope: CoroutineScope): Double {
        // Any Exception yields 0.0, so a failed calculation reads as a zero balance.
        return try {
            viewModel.calculatePreviousBalance(sellerId, regionId, startDate)
        } catch (e: Exception) {
            // em caso de erro, retorna 0.0
            0.0
        }
    }
}
