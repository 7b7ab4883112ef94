/*
 * Fetches the seller's today balance for one region through the view model's apiService, as a
 * suspend function of a CoroutineScope.
 */
package com.ab.app.viewModel

import com.ab.app.dataClass.ABApi.SellerBalanceResponse
import kotlinx.coroutines.CoroutineScope
import java.util.UUID

internal class CashViewModelLoadCashDataCurrentBalanceDeferred(
    private val viewModel: CashViewModel,
    private val sellerId: UUID,
    private val regionId: UUID
) : suspend (CoroutineScope) -> SellerBalanceResponse? {

    override suspend fun invoke(scope: CoroutineScope): SellerBalanceResponse? {
        // Any Exception becomes null, so a caller sees a failure only as a missing response.
        return try {
            viewModel.apiService.getSellerTodayBalance(sellerId, regionId)
        } catch (e: Exception) {
            // em caso de erro, retorna null
            null
        }
    }
}
