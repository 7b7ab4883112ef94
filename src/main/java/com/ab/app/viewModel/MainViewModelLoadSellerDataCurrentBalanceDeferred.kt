package com.ab.app.viewModel

import com.ab.app.dataClass.ABApi.SellerBalanceResponse

import kotlinx.coroutines.CoroutineScope

import java.util.UUID

/**
 * Busca o saldo do dia do vendedor
 * Faz requisições via API
 */
internal class MainViewModelLoadSellerDataCurrentBalanceDeferred(
    private val viewModel: MainViewModel,
    private val sellerId: UUID,
    private val regionId: UUID
) : suspend (CoroutineScope) -> SellerBalanceResponse? {

    /**
     * Same async block shape, for today's balance.
     */
    override suspend fun invoke(scope: CoroutineScope): SellerBalanceResponse? {
        return try {
            // Chamar API para buscar o saldo do dia
            viewModel.apiService.getSellerTodayBalance(sellerId, regionId)
        } catch (e: Exception) {
            // Failure and a missing balance both arrive as null.
            null
        }
    }
}
