/*
 * Searches the seller's financial transactions for one region between two date strings through the
 * view model's apiService, as a suspend function of a CoroutineScope.
 */
package com.ab.app.viewModel

import com.ab.app.dataClass.FinancialTransactionsResponse
import kotlinx.coroutines.CoroutineScope
import java.util.UUID

internal class CashViewModelLoadCashDataFinancialTransactionsDeferred(
    private val viewModel: CashViewModel,
    private val sellerId: UUID,
    private val regionId: UUID,
    private val startDateStr: String,
    private val endDateStr: String
) : suspend (CoroutineScope) -> List<FinancialTransactionsResponse> {

    override suspend fun invoke(scope: CoroutineScope): List<FinancialTransactionsResponse> {
        // Any Exception yields an empty list, so a failed request looks the same as a period with
        // no transactions.
        return try {
            viewModel.apiService.searchFinancialTransactions(sellerId, regionId, startDateStr, endDateStr)
        } catch (e: Exception) {
            // em caso de erro, retorna lista vazia
            emptyList()
        }
    }
}
