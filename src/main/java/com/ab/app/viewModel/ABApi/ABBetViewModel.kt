package com.ab.app.viewModel.ABApi

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.ab.app.dataClass.ABApi.BetNumber
import com.ab.app.dataClass.ABApi.BetRequest
import com.ab.app.dataClass.ABApi.BetResponse
import com.ab.app.dataClass.ABApi.SellerResponse
import com.ab.app.dataClass.ModalityPlacing
import com.ab.app.dataClass.toModalityPlacing
import com.ab.app.services.ABApi.ABApiService
import com.ab.app.services.ABApi.ABBetApiService
import com.ab.app.viewModel.BetViewModel

import java.math.BigDecimal
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import java.util.UUID

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

import retrofit2.HttpException

/**
 * ViewModel responsável por gerenciar o estado da tela de apostas.
 * Envia apostas para a API, gerencia estados de sucesso, erro e carregamento.
 */
@Suppress("DEPRECATION")
class ABBetViewModel : ViewModel() {
    // Serviço que faz as chamadas HTTP para a API de apostas
    private val service = ABBetApiService()
    private val apiService = ABApiService()
    
    // StateFlow que armazena a resposta da API (lista de apostas criadas com sucesso)
    private val _response = MutableStateFlow<List<BetResponse>?>(null)
    val response: StateFlow<List<BetResponse>?> = _response
    
    // StateFlow que controla a exibição do popup de confirmação
    private val _showCompletionPopup = MutableStateFlow(false)
    val showCompletionPopup: StateFlow<Boolean> = _showCompletionPopup
    
    // StateFlow que armazena mensagens de erro
    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error
    
    // StateFlow que controla o estado de carregamento (loading)
    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading
    
    // Controle de erro de saldo insuficiente
    private val _hasInsufficientBalance = MutableStateFlow(false)
    val hasInsufficientBalance: StateFlow<Boolean> = _hasInsufficientBalance
    
    // StateFlow para informações da carteira do vendedor
    private val _sellerWalletInfo = MutableStateFlow<SellerResponse?>(null)
    val sellerWalletInfo: StateFlow<SellerResponse?> = _sellerWalletInfo
    
    /**
     * Envia a aposta para a API
     * @param betViewModel ViewModel que contém os dados da aposta do usuário
     * @param betCreationDateTime Data e hora manual da aposta (opcional)
     * @param isRecurringBet Se é uma aposta recorrente
     * @param recurringDays Quantidade de dias para apostas recorrentes
     */
    fun sendBet(
        betViewModel: BetViewModel,
        betCreationDateTime: Date? = null,
        isRecurringBet: Boolean = false,
        recurringDays: Int? = null
    ) {
        viewModelScope.launch {
            try {
                // Inicia o processo de envio
                _isLoading.value = true
                // Both flags are reset before each attempt so an error from an earlier send does
                // not stay on screen.
                _error.value = null
                _hasInsufficientBalance.value = false
                
                // Pega o modelo de aposta atual
                val betModel = betViewModel.betState.value.model
                
                // Valida se a aposta está completa
                checkNotNull(betModel) { "Modelo da aposta não pode ser nulo" }
                checkNotNull(betModel.regionId) { "Region ID não pode ser nulo" }
                checkNotNull(betModel.sellerId) { "Seller ID não pode ser nulo" }
                check(!betModel.numbers.isNullOrEmpty()) { "Nenhum número foi selecionado" }
                check(!betModel.dateAvailable.isNullOrEmpty()) { "Nenhuma data foi selecionada" }
                
                try {
                    // Verifica informações da carteira antes de enviar
                    val sellerInfo = apiService.getSellerById(betModel.sellerId!!)
                    // The seller info is stored before the balance check, so the UI can show the
                    // balance that the error message refers to.
                    _sellerWalletInfo.value = sellerInfo
                    
                    // Calcula o valor total necessário para a aposta ou lista de apostas recorrentes
                    val totalBetAmount = if (isRecurringBet && recurringDays != null && recurringDays > 0) {
                        // The extra day counts the original date. For example, a total of 10 with
                        // recurringDays = 3 gives 10 × 4 = 40.
                        betViewModel.GetTotalBet() * BigDecimal(recurringDays + 1) // +1 para incluir o dia original
                    } else {
                        betViewModel.GetTotalBet()
                    }
                    
                    // Calcula a comissão que será deduzida (ex: se comissão é 10%, deduz 10% do valor bruto)
                    val commissionRate = sellerInfo.comission / 100.0 // Converte percentual para decimal
                    // The seller keeps the commission, so only the net amount must be covered by
                    // the wallet. For example, with a commission of 10, the rate is 0.1, the
                    // commission on 40 is 4, and 36 must be available.
                    val commissionAmount = totalBetAmount.multiply(BigDecimal.valueOf(commissionRate))
                    val netAmountToDeduct = totalBetAmount.subtract(commissionAmount)
                    
                    // Verifica se o saldo é suficiente antes de tentar enviar
                    if (sellerInfo.walletBalance < netAmountToDeduct) {
                        _hasInsufficientBalance.value = true
                        _error.value = "Saldo insuficiente na carteira. Saldo atual: R$ ${sellerInfo.walletBalance}, Valor necessário: R$ $netAmountToDeduct"
                        _isLoading.value = false
                        return@launch // Sai da função sem enviar
                    }
                } catch (e: Exception) {
                    // Falha na verificação da carteira não impede o envio da aposta
                }
                
                // Converte o modelo do cliente para o modelo que a API entende
                val betRequest = convertBetViewModelToRequest(betViewModel, betCreationDateTime, isRecurringBet, recurringDays)
                
                // Valida se a conversão funcionou
                check(betRequest.isNotEmpty()) { "Erro ao gerar requisições da aposta" }
                
                // Envia a aposta para a API
                val response = service.sendBetRequest(betRequest)
                
                // Salva a resposta (apostas criadas com sucesso)
                _response.value = response
                
                // Atualiza as informações da carteira após sucesso
                refreshSellerWalletInfo()
                
                // Mostra o popup de confirmação
                _showCompletionPopup.value = true
            } catch (e: HttpException) {
                // Erro HTTP (400, 500, etc.)
                when (e.code()) {
                    400 -> {
                        // The error body is read once here and then reused for both the balance
                        // check and the message.
                        val errorMessage = e.response()?.errorBody()?.string()
                        if (errorMessage?.contains("Saldo insuficiente", ignoreCase = true) == true) {
                            _hasInsufficientBalance.value = true
                            _error.value = errorMessage
                        } else {
                            _error.value = "Erro de validação: $errorMessage"
                        }
                    }
                    else -> {_error.value = "Erro no servidor: ${e.message()}"}
                }
                // The response is cleared on failure so the UI never shows an earlier success next
                // to the new error.
                _response.value = null
            } catch (e: Exception) {
                // Outros erros (conexão, etc)
                _error.value = "Erro inesperado: ${e.message}"
                _response.value = null
            } finally {
                // Sempre para o loading, seja sucesso ou erro
                _isLoading.value = false
            }
        }
    }
    
    /**
     * Converte o modelo de aposta do cliente Android para o formato que a API entende
     * Transforma a estrutura complexa do cliente em uma lista de apostas simples
     */
    private fun convertBetViewModelToRequest(betViewModel: BetViewModel, betCreationDateTime: Date? = null, isRecurringBet: Boolean = false, recurringDays: Int? = null): List<BetRequest> {
        // Requests come out ordered by date, then by selected lottery detail within each date.
        val betRequests = mutableListOf<BetRequest>()
        val betModel = betViewModel.betState.value.model
        
        // Filtra apenas as datas que têm loterias selecionadas
        val selectedDates = betModel.dateAvailable.filter { date ->
            date.lotteries.any { lottery ->
                lottery.details.any { detail -> detail.selected }
            }
        }
        
        // Para cada data selecionada, cria uma requisição separada
        for (dateAvailable in selectedDates) {
            // This list is rebuilt for each date, so one request never mixes numbers from
            // different dates.
            val betNumbers = mutableListOf<BetNumber>()
            
            // Pega apenas as loterias e detalhes que foram selecionados
            val selectedLotteries = dateAvailable.lotteries.flatMap { lottery ->
                lottery.details.filter { it.selected }
            }
            
            // Para cada loteria selecionada, cria os números da aposta
            for (lotteryDetail in selectedLotteries) {
                // Every selected detail gets its own copy of all numbers. For example, 2 details
                // and 3 numbers with one secondary bet each give 12 BetNumbers.
                for (betModelNumber in betViewModel.betState.value.model.numbers) {
                    // Cria o número principal da aposta
                    val number = BetNumber(
                        number = betModelNumber.number,
                        betValue = betModelNumber.value,
                        currentPrice = BigDecimal.ZERO,
                        currentLimit = BigDecimal.ZERO,
                        modalityId = checkNotNull(betModelNumber.modality?.id) { "Modalidade ID não pode ser nulo" },
                        modalityPlace = convertModalityPlacingToBackendName(checkNotNull(betModelNumber.placing) { "Colocação não pode ser nula" }.toModalityPlacing()),
                        betGroupOrder = betModelNumber.groupOrder,
                        lotteryDetailId = lotteryDetail.id,
                        modalityPlaceParameter1 = betModelNumber.placingParameter1, // Passa o P1 configurado pelo usuário
                        modalityPlaceParameter2 = betModelNumber.placingParameter2, // Passa o P2 configurado pelo usuário
                        modalityPlaceParameter3 = betModelNumber.placingParameter3, // Passa o P3 configurado pelo usuário
                        plusValueType = 0, // Aposta principal
                    )
                    betNumbers.add(number)
                    
                    // Processa apostas secundárias
                    for ((index, secondaryBet) in betModelNumber.secondaryBets.withIndex()) {
                        // These checks make a missing value fail with a readable message before
                        // the !! operators below are reached.
                        checkNotNull(secondaryBet.modality?.id) { "Modalidade ID secundária não pode ser nula" }
                        checkNotNull(secondaryBet.placing) { "Colocação secundária não pode ser nula" }
                        
                        // Para apostas secundárias, verifica se o número está completo baseado na modalidade
                        val maxChar = secondaryBet.modality?.maxChar ?: betModelNumber.number.length
                        // For example, "1234" with maxChar 2 becomes "34", and with maxChar 6 it
                        // becomes "001234". A null maxChar leaves the number unchanged.
                        val formattedNumber = if (maxChar < betModelNumber.number.length) {
                            // Se a modalidade tem menos caracteres, usa os últimos dígitos
                            betModelNumber.number.takeLast(maxChar).padStart(maxChar, '0')
                        } else {
                            // Se a modalidade tem mais caracteres, completa com zeros à esquerda
                            betModelNumber.number.padStart(maxChar, '0')
                        }
                        
                        // The copy keeps lotteryDetailId, betGroupOrder and the zero price and
                        // limit of the main bet.
                        val secondaryNumber = number.copy(
                            number = formattedNumber,
                            betValue = secondaryBet.value!!,
                            modalityId = secondaryBet.modality?.id!!,
                            modalityPlace = convertModalityPlacingToBackendName(secondaryBet.placing!!.toModalityPlacing()),
                            modalityPlaceParameter1 = secondaryBet.placingParameter1,
                            modalityPlaceParameter2 = secondaryBet.placingParameter2,
                            modalityPlaceParameter3 = secondaryBet.placingParameter3,
                            plusValueType = index + 1 // Índice da aposta secundária (1, 2, 3, etc.)
                        )
                        betNumbers.add(secondaryNumber)
                    }
                }
            }
            
            // Cria uma BetRequest separada para cada lotteryDetailId (baseado na descrição)
            val regionId = betViewModel.betState.value.model.regionId
            // The state is read again here, so the seller is checked again at this point.
            val sellerId = betViewModel.betState.value.model.sellerId ?: throw IllegalStateException("Seller ID não pode ser nulo")
            
            // Agrupa os números por lotteryDetailId para criar BetRequests separadas
            val numbersByLotteryDetail = betNumbers.groupBy { it.lotteryDetailId }
            
            // Para cada seleção de horário, cria uma requisição separada
            for ((lotteryDetailId, numbers) in numbersByLotteryDetail) {
                // Encontra a descrição correspondente ao lotteryDetailId
                val lotteryDetail = selectedLotteries.find { it.id == lotteryDetailId }
                // A missing detail or description defaults to 9:00.
                val lotteryHour = lotteryDetail?.description ?: "09:00"
                
                // Combina a data selecionada com o horário da loteria
                val calendar = Calendar.getInstance(TimeZone.getTimeZone("America/Sao_Paulo"))
                calendar.time = dateAvailable.date
                
                // Parse do horário (pode ser "20H" ou "20:00" ou "09:00")
                val hourOfDay = when {
                    // "20H" gives 20 and "08:30" gives 8. Text that is not numeric gives 9.
                    lotteryHour.endsWith("H") -> lotteryHour.dropLast(1).toIntOrNull() ?: 9
                    lotteryHour.contains(":") -> lotteryHour.split(":")[0].toIntOrNull() ?: 9
                    else -> 9
                }
                
                val minute = when {
                    // The minute is taken only from the "HH:MM" form. For example, "08:30" gives
                    // 30, and "20H" gives 0.
                    lotteryHour.contains(":") -> lotteryHour.split(":")[1].toIntOrNull() ?: 0
                    else -> 0
                }
                
                // Calendar is lenient by default, so an hour such as 25 rolls over into the next
                // day.
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay)
                calendar.set(Calendar.MINUTE, minute)
                calendar.set(Calendar.SECOND, 0)
                calendar.set(Calendar.MILLISECOND, 0)
                
                // The amount covers the main and secondary values for this one detail and a single
                // day. It is not multiplied by recurringDays, unlike the total in sendBet.
                var totalValue = BigDecimal(0)
                for (betNumber in numbers) {
                    totalValue = totalValue + betNumber.betValue
                }
                
                // Usa a data/hora manual fornecida pelo usuário, ou usa a data da loteria como fallback
                val finalDateTime = betCreationDateTime ?: calendar.time
                
                val betRequest = BetRequest(
                    regionId = regionId,
                    sellerId = sellerId,
                    betDateTime = finalDateTime,
                    amount = totalValue,
                    betNumbers = numbers,
                    isRecurringBet = isRecurringBet,
                    recurringDays = recurringDays
                )
                betRequests.add(betRequest)
            }
        }
        
        return betRequests
    }
    
    /**
     * Fecha o popup de conclusão
     */
    fun dismissCompletionPopup() {
        // Only the popup flag is reset. The stored response stays until clearResponse is called.
        _showCompletionPopup.value = false
    }
    
    /**
     * Limpa o erro atual
     */
    fun clearError() {
        // Both error flags are cleared together so the insufficient-balance state never outlives
        // its message.
        _error.value = null
        _hasInsufficientBalance.value = false
    }
    
    /**
     * Limpa a resposta atual
     */
    fun clearResponse() {
        _response.value = null
    }
    
    /**
     * Converte ModalityPlacing para o formato que o backend entende
     */
    private fun convertModalityPlacingToBackendName(modalityPlacing: ModalityPlacing): String {
        // The when has no else branch, so adding a ModalityPlacing constant will not compile until
        // it is mapped here.
        return when (modalityPlacing) {
            ModalityPlacing.PLACE_1 -> "Place1"
            ModalityPlacing.PLACE_1_TO_5 -> "Place1To5"
            ModalityPlacing.PLACE_1P_1_TO_5 -> "Place1P1To5"
            ModalityPlacing.PLACE_X -> "PlaceX"
            ModalityPlacing.PLACE_X_TO_X -> "PlaceXToX"
            ModalityPlacing.PLACE_X_P_X_TO_X -> "PlaceXPXToX"
        }
    }
    
    /**
     * Carrega informações da carteira do vendedor
     */
    fun loadSellerWalletInfo(sellerId: String) {
        viewModelScope.launch {
            try {
                // A malformed id makes UUID.fromString throw, and the catch then leaves the
                // previous wallet info in place.
                val sellerInfo = apiService.getSellerById(UUID.fromString(sellerId))
                _sellerWalletInfo.value = sellerInfo
            } catch (e: Exception) {
                // Falha ao carregar a carteira é ignorada
            }
        }
    }
    
    /**
     * Atualiza as informações da carteira após uma operação
     */
    fun refreshSellerWalletInfo() {
        // This does nothing until seller info has been loaded once. If the wallet lookup in
        // sendBet failed, no refresh happens.
        val currentSellerInfo = _sellerWalletInfo.value
        if (currentSellerInfo != null) {
            // The reload runs in its own coroutine, so it does not delay the completion popup.
            loadSellerWalletInfo(currentSellerInfo.id)
        }
    }
    
}
