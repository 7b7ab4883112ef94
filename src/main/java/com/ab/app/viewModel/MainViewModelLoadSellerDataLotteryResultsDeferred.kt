/*
 * Fetches lottery results for a date range through the view model's API service, shaped as a
 * suspend function of a CoroutineScope. Both dates are formatted as yyyy-MM-dd and sent in one
 * request with page index 1 and page size 1000.
 */
package com.ab.app.viewModel

import com.ab.app.dataClass.ABApi.LotteryResultsListResponse
import com.ab.app.dataClass.ABApi.LotteryResultsSearchRequest

import kotlinx.coroutines.CoroutineScope

import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * Busca os resultados das loterias em um período de datas
 * Faz requisições via API
 */
internal class MainViewModelLoadSellerDataLotteryResultsDeferred(
    private val actualStartDate: LocalDate,
    private val actualEndDate: LocalDate,
    private val viewModel: MainViewModel
) : suspend (CoroutineScope) -> LotteryResultsListResponse? {

    override suspend fun invoke(scope: CoroutineScope): LotteryResultsListResponse? {
        return try {
            val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
            val startDateStr = actualStartDate.format(formatter)
            val endDateStr = actualEndDate.format(formatter)

            // Fazer requisição via API
            val request = LotteryResultsSearchRequest(
                dateFrom = startDateStr,
                dateTo = endDateStr,
                pageIndex = 1,
                pageSize = 1000
            )

            viewModel.apiService.searchLotteryResults(request)
        } catch (e: Exception) {
            // Every exception, including one from date formatting, becomes null, so callers must
            // treat null as a failed load.
            null
        }
    }
}
