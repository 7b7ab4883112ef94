/*
 * Fetches the seller's balance for the day before BrasiliaTimeHelper.getCurrentDate(), shaped as a
 * suspend function of a CoroutineScope; any exception yields null.
 */
package com.ab.app.viewModel

import com.ab.app.dataClass.ABApi.SellerBalanceResponse
import com.ab.app.helpers.BrasiliaTimeHelper

import kotlinx.coroutines.CoroutineScope

import java.time.format.DateTimeFormatter
import java.util.UUID

/**
 * Busca o saldo do vendedor referente ao dia anterior
 */
internal class MainViewModelLoadSellerDataYesterdayBalanceDeferred(
    private val viewModel: MainViewModel,
    private val sellerId: UUID,
    private val regionId: UUID
) : suspend (CoroutineScope) -> SellerBalanceResponse? {

    override suspend fun invoke(scope: CoroutineScope): SellerBalanceResponse? {
        return try {
            val yesterday = BrasiliaTimeHelper.getCurrentDate().minusDays(1)
            val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
            val yesterdayStr = yesterday.format(formatter)

            // Passing the same yyyy-MM-dd string as both start and end asks for a one-day period;
            // minusDays(1) rolls back across month and year boundaries.
            viewModel.apiService.getSellerBalanceByPeriod(
                sellerId,
                regionId,
                yesterdayStr,
                yesterdayStr
            )
        } catch (e: Exception) {
            // Null means the load failed.
            null
        }
    }
}
