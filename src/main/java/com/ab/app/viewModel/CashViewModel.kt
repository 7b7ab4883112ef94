/*
 * Loads a seller's cash summary for a date range and publishes it through three state flows: a
 * loading flag, an error text and the resulting CashData. loadCashData starts four requests at
 * once, waits for all of them, sums the bet amounts, commissions and awards, splits financial
 * transactions by type name, and prefers the API's current balance over a computed one. If
 * anything in that path throws, it retries with only the period's bets and zeroes the bank and
 * previous-balance figures. Only if that retry also fails is the error flow set.
 * calculatePreviousBalance returns 0.0 rather than letting an Exception escape.
 */
package com.ab.app.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ab.app.screens.CashData
import com.ab.app.services.ABApi.ABApiService
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.UUID
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class CashViewModel : ViewModel() {
    
    /**
     * The fallback path and calculatePreviousBalance call this client directly.
     */
    internal val apiService = ABApiService()
    
    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()
    
    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()
    
    private val _cashData = MutableStateFlow<CashData?>(null)
    val cashData: StateFlow<CashData?> = _cashData.asStateFlow()
    
    /**
     * Carrega dados do caixa para um período específico
     */
    fun loadCashData(
        sellerId: UUID,
        regionId: UUID,
        startDate: LocalDate,
        endDate: LocalDate
    ) {
        // The work runs in viewModelScope, so it is cancelled when the view model is cleared.
        // Repeated calls start independent coroutines, and whichever finishes last writes
        // cashData.
        viewModelScope.launch {
            try {
                // The error is cleared at the start of each load, but cashData is not, so earlier
                // figures stay visible while the new load runs.
                _isLoading.value = true
                _error.value = null
                
                val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
                val startDateStr = startDate.format(formatter)
                val endDateStr = endDate.format(formatter)
                
                // Busca dados em paralelo usando os endpoints da ABApi
                val currentBalanceDeferred = async(block = CashViewModelLoadCashDataCurrentBalanceDeferred(this@CashViewModel, sellerId, regionId))
                // The four async blocks run concurrently as children of this coroutine. The
                // range-based blocks receive the formatted strings, while the previous-balance
                // block receives the raw startDate.
                val periodBetsDeferred = async(block = CashViewModelLoadCashDataPeriodBetsDeferred(this@CashViewModel, sellerId, regionId, startDateStr, endDateStr))
                val financialTransactionsDeferred = async(block = CashViewModelLoadCashDataFinancialTransactionsDeferred(this@CashViewModel, sellerId, regionId, startDateStr, endDateStr))
                val previousBalanceDeferred = async(block = CashViewModelLoadCashDataPreviousBalanceDeferred(this@CashViewModel, sellerId, regionId, startDate))
                
                // Aguardar todas as chamadas em paralelo
                val currentBalance = currentBalanceDeferred.await()
                // The results are awaited in order. An exception from any of them jumps to the
                // catch below, and the other results are discarded.
                val periodBets = periodBetsDeferred.await()
                val financialTransactions = financialTransactionsDeferred.await()
                val previousBalance = previousBalanceDeferred.await()
                
                // 1. VENDAS: Somatório do valor de todas as apostas feitas no período
                val sales = periodBets.sumOf { it.amount.toDouble() }
                
                // 2. COMISSÃO: Somatório da comissão na tabela de apostas
                val commission = periodBets.sumOf { it.commission.toDouble() }
                
                // 3. PRÊMIOS: Somatório do "Total Awarded" de todas as apostas
                val prize = periodBets.sumOf { it.totalAwarded.toDouble() }
                
                // 4. BANCO ENVIADO: Entrada e saída das Transactions vinculadas à Seller
                val bankSent = financialTransactions
                    .filter { it.type.name == "ENTRADA" }
                    .sumOf { it.value ?: 0.0 }
                
                // A transaction whose type name is neither ENTRADA nor SAIDA counts in neither
                // sum, and a null value counts as zero.
                val bankReceived = financialTransactions
                    .filter { it.type.name == "SAIDA" }
                    .sumOf { it.value ?: 0.0 }
                
                // 5. BANCO ATUAL: Buscar saldo atual da ABApi
                val finalBalance = if (currentBalance != null) {
                    // The formula below is used only when the API returns null. For example,
                    // previous 100, sales 500, commission 50, prize 200, sent 30 and received 10
                    // give 100 + 500 - 50 - 200 + 30 - 10 = 370.
                    currentBalance.currentBalance.toDouble()
                } else {
                    // Fallback: (Saldo Anterior + Venda - Comissão - Prêmio + Entrada - Saída)
                    previousBalance + sales - commission - prize + bankSent - bankReceived
                }
                
                val cashDataResult = CashData(
                    previousBalance = previousBalance,
                    sales = sales,
                    commission = commission,
                    prize = prize,
                    bankSent = bankSent,
                    bankReceived = bankReceived,
                    finalBalance = finalBalance
                )
                
                _cashData.value = cashDataResult
                
            } catch (e: Exception) {
                // Em caso de falha, calcular apenas com as apostas do período via searchAllBetsSellerByPeriod
                try {
                    val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
                    val startDateStr = startDate.format(formatter)
                    val endDateStr = endDate.format(formatter)
                    
                    // Only the bet query is repeated here. The balance, transaction and
                    // previous-balance requests are not retried.
                    val periodBets = apiService.searchAllBetsSellerByPeriod(sellerId, regionId, startDateStr, endDateStr)
                    
                    val sales = periodBets.sumOf { it.amount.toDouble() }
                    val commission = periodBets.sumOf { it.commission.toDouble() }
                    val prize = periodBets.sumOf { it.totalAwarded.toDouble() }
                    
                    // With sales 500, commission 50 and prize 200, this path reports a
                    // finalBalance of 250 and zero for the other balance fields.
                    val cashDataResult = CashData(
                        previousBalance = 0.0,
                        sales = sales,
                        commission = commission,
                        prize = prize,
                        bankSent = 0.0,
                        bankReceived = 0.0,
                        finalBalance = sales - commission - prize
                    )
                    
                    _cashData.value = cashDataResult
                } catch (fallbackError: Exception) {
                    // The message carries the text of the first failure, not the text of
                    // fallbackError.
                    _error.value = "Erro ao carregar dados do caixa: ${e.message}"
                }
            } finally {
                // The finally block resets the loading flag on the success path and on both
                // failure paths.
                _isLoading.value = false
            }
        }
    }
    
    /**
     * Calcula o saldo anterior buscando o saldo do dia anterior
     */
    internal suspend fun calculatePreviousBalance(sellerId: UUID, regionId: UUID, startDate: LocalDate): Double {
        return try {
            // Buscar saldo do dia anterior
            val previousDate = startDate.minusDays(1)
            val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
            val previousDateStr = previousDate.format(formatter)
            
            // This asks for a one-day period whose start and end are both the day before
            // startDate.
            val previousBalance = apiService.getSellerBalanceByPeriod(sellerId, regionId, previousDateStr, previousDateStr)
            // A negative balance is clamped, so -40 becomes 0.0.
            maxOf(0.0, previousBalance.currentBalance.toDouble())
        } catch (e: Exception) {
            // Se não houver dados do dia anterior, tentar buscar do endpoint principal
            try {
                val todayBalance = apiService.getSellerTodayBalance(sellerId, regionId)
                // This uses the previousBalance field of today's balance rather than its
                // currentBalance, and it is also clamped at zero.
                maxOf(0.0, todayBalance.previousBalance.toDouble())
            } catch (e2: Exception) {
                // When both requests fail, the result is zero, so callers can add it without
                // checking for null.
                0.0
            }
        }
    }
    
    /**
     * Limpa mensagens de erro
     */
    fun clearError() {
        // Only the error text is reset. The cashData and loading flows keep their values.
        _error.value = null
    }
}
