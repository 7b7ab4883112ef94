/*
 * Holds the seller dashboard state as read-only StateFlows and fills it from ABApiService inside
 * viewModelScope coroutines. loadSellerData is the single loader: loadSellerBetsByPeriod and
 * loadSellerBalance only forward dates to it. It starts four async requests, awaits them, then
 * writes balances, sorted bets and lottery results, falling back to zeroed balances when a result
 * is missing or an exception occurs. The synchronous getters read whatever the flows hold at call
 * time, so they return fallbacks such as 0.0 until a load finishes. Every launching operation
 * toggles the same isLoading flag, so when calls overlap the first one to finish clears it.
 */
package com.ab.app.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ab.app.dataClass.ABApi.BetCancelRequest
import com.ab.app.dataClass.ABApi.SearchBetsResponse
import com.ab.app.dataClass.ABApi.LotteryResultsListResponse
import com.ab.app.dataClass.ABApi.SellerBalanceResponse
import com.ab.app.helpers.BrasiliaTimeHelper
import com.ab.app.services.ABApi.ABApiService
import java.math.BigDecimal
import java.time.LocalDate
import java.util.UUID
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class MainViewModel : ViewModel() {

    /**
     * Shared by every network call in this class; internal visibility lets other code in the same
     * module reach the same instance.
     */
    internal val apiService = ABApiService()

    // Estados da UI
    private val _currentBalance = MutableStateFlow<SellerBalanceResponse?>(null)
    /**
     * Null only until the first load completes; after any load, whether it succeeds or fails, it
     * holds a response, zeroed when the API gave none.
     */
    val currentBalance: StateFlow<SellerBalanceResponse?> = _currentBalance

    private val _yesterdayBalance = MutableStateFlow<SellerBalanceResponse?>(null)
    /**
     * Also non-null after any load, because a missing yesterday result is replaced by the current
     * balance.
     */
    val yesterdayBalance: StateFlow<SellerBalanceResponse?> = _yesterdayBalance

    private val _sellerBets = MutableStateFlow<List<SearchBetsResponse>>(emptyList())
    /**
     * Replaced as a whole on each load and after a successful cancel, each time through a
     * sortedWith call.
     */
    val sellerBets: StateFlow<List<SearchBetsResponse>> = _sellerBets

    private val _lotteryResults = MutableStateFlow<LotteryResultsListResponse?>(null)
    val lotteryResults: StateFlow<LotteryResultsListResponse?> = _lotteryResults

    private val _isLoading = MutableStateFlow(false)
    /**
     * One flag for all operations; each sets it true at start and false in its finally block.
     */
    val isLoading: StateFlow<Boolean> = _isLoading

    private val _error = MutableStateFlow<String?>(null)
    /**
     * Holds the last message written by a catch block; each launching operation clears it when it
     * starts, and clearError clears it on demand.
     */
    val error: StateFlow<String?> = _error

    // Carregar todos os dados paralelamente
    fun loadSellerData(
        sellerId: UUID,
        regionId: UUID,
        startDate: LocalDate? = null,
        endDate: LocalDate? = null
    ) {
        // Runs on viewModelScope, so the load is cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            try {
                _isLoading.value = true
                _error.value = null

                // Usar período de Brasília em vez do dispositivo
                val actualStartDate = startDate ?: BrasiliaTimeHelper.getCurrentDate()
                // Each null bound defaults separately to today's Brasília date, so passing only a
                // startDate queries from that date up to today.
                val actualEndDate = endDate ?: BrasiliaTimeHelper.getCurrentDate()

                // Executar chamadas em paralelo
                val currentBalanceDeferred = async(block = MainViewModelLoadSellerDataCurrentBalanceDeferred(this@MainViewModel, sellerId, regionId))
                val yesterdayBalanceDeferred = async(block = MainViewModelLoadSellerDataYesterdayBalanceDeferred(this@MainViewModel, sellerId, regionId))
                val betsDeferred = async(block = MainViewModelLoadSellerDataBetsDeferred(actualStartDate, actualEndDate, this@MainViewModel, sellerId, regionId))
                val lotteryResultsDeferred = async(block = MainViewModelLoadSellerDataLotteryResultsDeferred(actualStartDate, actualEndDate, this@MainViewModel))

                // Aguardar todas as chamadas
                val currentBalanceResult = currentBalanceDeferred.await()
                val yesterdayBalanceResult = yesterdayBalanceDeferred.await()
                val betsResult = betsDeferred.await()
                val lotteryResultsResult = lotteryResultsDeferred.await()

                // Processar resultados
                if (currentBalanceResult != null) {
                    _currentBalance.value = currentBalanceResult
                } else {
                    // Criar saldo padrão se a API não devolver saldo
                    _currentBalance.value = SellerBalanceResponse(
                        previousBalance = BigDecimal.ZERO,
                        dates = mutableListOf(),
                        betAmount = BigDecimal.ZERO,
                        comissionAmount = BigDecimal.ZERO,
                        awardsAmount = BigDecimal.ZERO,
                        creditAmount = BigDecimal.ZERO,
                        debitAmount = BigDecimal.ZERO,
                        netAmount = BigDecimal.ZERO,
                        netAwardAmount = BigDecimal.ZERO,
                        currentBalance = BigDecimal.ZERO
                    )
                }

                // Sem saldo de ontem, usar o saldo atual
                _yesterdayBalance.value = yesterdayBalanceResult ?: _currentBalance.value

                // Apostas ordenadas de forma decrescente
                _sellerBets.value = betsResult.sortedWith(MainViewModelLoadSellerDataSortedByDescending())
                // Stored as returned, so a null lottery result stays null.
                _lotteryResults.value = lotteryResultsResult
            } catch (e: Exception) {
                // When e.message is null, string interpolation makes the text end with the word
                // null.
                _error.value = "Erro ao carregar dados: ${e.message}"

                // Definir valores padrão em caso de erro
                _currentBalance.value = SellerBalanceResponse(
                    previousBalance = BigDecimal.ZERO,
                    dates = mutableListOf(),
                    betAmount = BigDecimal.ZERO,
                    comissionAmount = BigDecimal.ZERO,
                    awardsAmount = BigDecimal.ZERO,
                    creditAmount = BigDecimal.ZERO,
                    debitAmount = BigDecimal.ZERO,
                    netAmount = BigDecimal.ZERO,
                    netAwardAmount = BigDecimal.ZERO,
                    currentBalance = BigDecimal.ZERO
                )

                // Yesterday mirrors the zeroed current balance, so getCurrentBalance and
                // getYesterdayBalance both report 0.0 after a failed load.
                _yesterdayBalance.value = _currentBalance.value

                _sellerBets.value = emptyList()

                _lotteryResults.value = null
            } finally {
                _isLoading.value = false
            }
        }
    }

    // Função específica para filtrar por data
    fun loadSellerBetsByPeriod(
        sellerId: UUID,
        regionId: UUID,
        startDate: LocalDate,
        endDate: LocalDate
    ) {
        // Delegates fully, so a period load also refreshes the balances and lottery results, not
        // just the bets.
        loadSellerData(sellerId, regionId, startDate, endDate)
    }

    fun loadSellerBalance(sellerId: UUID, regionId: UUID) {
        // Pins both bounds to today's Brasília date, the same range loadSellerData picks when both
        // dates are null.
        loadSellerData(sellerId, regionId, BrasiliaTimeHelper.getCurrentDate(), BrasiliaTimeHelper.getCurrentDate())
    }

    fun clearError() {
        _error.value = null
    }

    // Helper functions para extrair valores com fallback
    fun getSalesAmount(): Double = _currentBalance.value?.betAmount?.toDouble() ?: 0.0
    fun getCommissionAmount(): Double = _currentBalance.value?.comissionAmount?.toDouble() ?: 0.0
    fun getAwardsAmount(): Double = _currentBalance.value?.awardsAmount?.toDouble() ?: 0.0
    /**
     * Trusts a nonzero API balance. A reported 0.0, or no balance at all, triggers a recomputation
     * from previousBalance plus today's movements, clamped at zero. Example: previous 100, bets
     * 50, commission 5, awards 20, credit 10 and debit 3 give 100 + 32 = 132, while previous 0
     * with movements of -40 gives 0.
     */
    fun getCurrentBalance(): Double {
        val saldoApi = _currentBalance.value?.currentBalance?.toDouble() ?: 0.0
        
        // Se o saldo atual da API for 0, calcula baseado no saldo anterior + movimentações
        if (saldoApi == 0.0) {
            val saldoAnterior = getPreviousBalance()
            val movimentacoesHoje = calculateTodayMovements()
            val saldoCalculado = saldoAnterior + movimentacoesHoje
            
            return maxOf(0.0, saldoCalculado)
        }
        
        return saldoApi
    }
    
    /**
     * Sales and credits add; commission, awards and debits subtract. Returns 0.0 before any
     * balance is loaded.
     */
    private fun calculateTodayMovements(): Double {
        val balance = _currentBalance.value ?: return 0.0
        
        val vendas = balance.betAmount.toDouble()
        val comissao = balance.comissionAmount.toDouble() 
        val premios = balance.awardsAmount.toDouble()
        val creditos = balance.creditAmount.toDouble()
        val debitos = balance.debitAmount.toDouble()
        
        // Movimentações líquidas do dia
        return vendas - comissao - premios + creditos - debitos
    }
    fun getPreviousBalance(): Double = _currentBalance.value?.previousBalance?.toDouble() ?: 0.0
    /**
     * Falls back to getCurrentBalance only when no yesterday object exists. Since every load fills
     * it, this applies before the first load, where both resolve to 0.0.
     */
    fun getYesterdayBalance(): Double = _yesterdayBalance.value?.currentBalance?.toDouble() ?: getCurrentBalance()
    fun getBetsCount(): Int = _sellerBets.value.size
    /**
     * Counts bets whose canceled flag is false, so the count drops after a successful cancelBet
     * without a reload.
     */
    fun getActiveBetsCount(): Int = _sellerBets.value.count { !it.canceled }
    fun getResultsCount(): Int = _lotteryResults.value?.result?.size ?: 0

    // Helper functions para cálculos baseados em bets filtrados
    fun getFilteredBetsTotalAmount(): Double {
        return try {
            // Converts each bet amount to Double and sums them; any exception during the sum
            // yields 0.0 instead of a partial total.
            _sellerBets.value.sumOf { it.amount.toDouble() }
        } catch (e: Exception) {
            0.0 // Valor padrão em caso de erro
        }
    }
    fun getFilteredBetsCommissionAmount(): Double {
        return try {
            // Same pattern as the amount sum, applied to each bet's commission.
            _sellerBets.value.sumOf { it.commission.toDouble() }
        } catch (e: Exception) {
            0.0 // Valor padrão em caso de erro
        }
    }

    /**
     * Combines per-bet sums from the loaded list with awards from the balance response. Example:
     * bets totalling 200 with 20 commission and awards of 30 give 150; with no bets loaded, the
     * result is the negated awards amount.
     */
    fun getCalculatedBalance(): Double {
        val vendas = getFilteredBetsTotalAmount()
        val comissao = getFilteredBetsCommissionAmount()
        val premios = getAwardsAmount()

        return vendas - comissao - premios
    }



    /**
     * Callers see only isLoading and error changes, since there is no callback for the outcome.
     */
    fun validateQRCode(qrCode: String) {
        viewModelScope.launch {
            try {
                _isLoading.value = true
                _error.value = null

                // O resultado da validação ainda não é utilizado
                val result = apiService.validateQRCode(qrCode)
            } catch (e: Exception) {
                _error.value = "Erro ao validar QR Code: ${e.message}"
            } finally {
                _isLoading.value = false
            }
        }
    }

    /**
     * Only a successful response changes local state. A non-success response goes to onError with
     * the API message, or a fixed text when that message is null, but leaves the error flow
     * untouched; only exceptions set both.
     */
    fun cancelBet(
        betId: UUID,
        userId: UUID,
        maxHoursToCancel: Double,
        onSuccess: () -> Unit,
        onError: (String) -> Unit
    ) {
        viewModelScope.launch {
            try {
                _isLoading.value = true
                _error.value = null

                // The cancel reason is fixed text, and maxHoursToCancel is passed through from the
                // caller unchanged.
                val request = BetCancelRequest(
                    betId = betId,
                    userId = userId,
                    cancelReason = "Cancelado pelo usuário",
                    maxHoursToCancel = maxHoursToCancel
                )

                val response = apiService.cancelBet(request)


                if (response.success) {
                    // Atualiza aposta para cancelado sem recarregar dados
                    val updatedBets = _sellerBets.value.toMutableList().map { bet ->
                        if (bet.betId == betId) {
                            // Only the bet with a matching betId is copied with canceled set; all
                            // others keep their instance.
                            bet.copy(canceled = true)
                        } else {
                            bet
                        }
                    }.sortedWith(MainViewModelCancelBetSortedByDescending())

                    _sellerBets.value = updatedBets
                    // The callback runs after the list is replaced, so observers already see the
                    // canceled bet when onSuccess fires.
                    onSuccess()
                } else {
                    onError(response.message ?: "Erro desconhecido ao cancelar bilhete")
                }

            } catch (e: Exception) {
                val errorMessage = "Erro ao cancelar bilhete: ${e.message}"
                _error.value = errorMessage
                onError(errorMessage)
            } finally {
                _isLoading.value = false
            }
        }
    }

    /**
     * Finds a bet by PIN within a region and hands it to onSuccess; no state flow stores the found
     * bet.
     */
    fun consultBetByPin(
        pin: String,
        regionId: UUID,
        onSuccess: (SearchBetsResponse) -> Unit,
        onError: (String) -> Unit
    ) {
        viewModelScope.launch {
            try {
                _isLoading.value = true
                _error.value = null

                val bet = apiService.consultBetByPin(pin, regionId)
                if (bet != null) {
                    onSuccess(bet)
                } else {
                    onError("Bilhete não encontrado com este PIN")
                }
            } catch (e: Exception) {
                // Status codes are matched as substrings of the message, 404 before 400, so a
                // message containing both gets the not-found text. Any other message is prefixed
                // and shown as is.
                val errorMessage = if (e.message?.contains("404") == true) {
                    "Bilhete não encontrado com este PIN"
                } else if (e.message?.contains("400") == true) {
                    "PIN inválido"
                } else {
                    "Erro ao consultar bilhete: ${e.message}"
                }

                _error.value = errorMessage
                onError(errorMessage)
            } finally {
                _isLoading.value = false
            }
        }
    }

    /**
     * A false return calls onError with a fixed text without setting the error flow, while
     * exceptions set both.
     */
    fun claimPrize(
        betId: UUID,
        userId: UUID,
        pin: String,
        onSuccess: () -> Unit,
        onError: (String) -> Unit
    ) {
        viewModelScope.launch {
            try {
                _isLoading.value = true
                _error.value = null

                val success = apiService.claimPrize(betId, userId, pin)

                if (success) {
                    onSuccess()
                } else {
                    onError("Erro ao resgatar prêmio.")
                }
            } catch (e: Exception) {
                // Uses the same substring matching as consultBetByPin, but here 400 maps to an
                // already-claimed or invalid ticket message.
                val errorMessage = when {
                    e.message?.contains("404") == true -> "Bilhete não encontrado"
                    e.message?.contains("400") == true -> "Prêmio já foi resgatado ou bilhete não é válido"
                    else -> "Erro ao resgatar prêmio: ${e.message}"
                }

                _error.value = errorMessage
                onError(errorMessage)
            } finally {
                _isLoading.value = false
            }
        }
    }

}
