package com.ab.app.viewModel

import com.ab.app.dataClass.ABApi.SearchBetsResponse

import kotlinx.coroutines.CoroutineScope

import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.UUID

/**
 * Busca todas as apostas do vendedor em um período de datas
 * Faz as requisições via API
 */
internal class MainViewModelLoadSellerDataBetsDeferred(
    private val actualStartDate: LocalDate,
    private val actualEndDate: LocalDate,
    private val viewModel: MainViewModel,
    private val sellerId: UUID,
    private val regionId: UUID
) : suspend (CoroutineScope) -> List<SearchBetsResponse> {

    override suspend fun invoke(scope: CoroutineScope): List<SearchBetsResponse> {
        return try {
            // Zero-padded ISO calendar date: four-digit year, two-digit month and day.
            val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
            val startDateStr = actualStartDate.format(formatter)
            val endDateStr = actualEndDate.format(formatter)

            // Chamar API para buscar apostas do período
            viewModel.apiService.searchAllBetsSellerByPeriod(
                sellerId,
                regionId,
                startDateStr,
                endDateStr
            )
        } catch (e: Exception) {
            // Any failure, including formatting, yields an empty list rather than an exception.
            emptyList()
        }
    }
}
