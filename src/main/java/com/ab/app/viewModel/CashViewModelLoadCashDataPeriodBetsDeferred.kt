/*
 * Searches all of the seller's bets in one region between two date strings through the view
 * model's apiService, as a suspend function of a CoroutineScope.
 */
package com.ab.app.viewModel

import com.ab.app.dataClass.ABApi.SearchBetsResponse
import kotlinx.coroutines.CoroutineScope
import java.util.UUID

internal class CashViewModelLoadCashDataPeriodBetsDeferred(
    private val viewModel: CashViewModel,
    private val sellerId: UUID,
    private val regionId: UUID,
    private val startDateStr: String,
    private val endDateStr: String
) : suspend (CoroutineScope) -> List<SearchBetsResponse> {

    override suspend fun invoke(scope: CoroutineScope): List<SearchBetsResponse> {
        // An empty list stands for both a failed request and a period with no bets, so callers
        // cannot tell them apart.
        return try {
            viewModel.apiService.searchAllBetsSellerByPeriod(sellerId, regionId, startDateStr, endDateStr)
        } catch (e: Exception) {
            // em caso de erro, retorna lista vazia
            emptyList()
        }
    }
}
