/*
 * Holds the state of the lottery results screen as read-only StateFlows that the UI observes. It
 * loads the lotteries enabled for a region, searches results by lottery, by detail or by date
 * range, and fetches winning tickets and single result details through ABApiService inside
 * viewModelScope coroutines. The selected lottery drives both the client-side filtering of results
 * and the name enrichment of result details. The stored date range feeds every results search. All
 * calls share one error flow, which each call clears at its start. The lottery and results loads
 * also share one isLoading flag, while tickets and details each have their own.
 */
package com.ab.app.viewModel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.ab.app.dataClass.ABApi.LotteryResultsResponse
import com.ab.app.dataClass.ABApi.LotteryResultsSearchRequest
import com.ab.app.dataClass.ABApi.LotterySearchRequest
import com.ab.app.dataClass.ABApi.WinningTicketResponse
import com.ab.app.dataClass.Lottery
import com.ab.app.dataClass.LotteryDetail
import com.ab.app.dataClass.RegionParameterSearchRequest
import com.ab.app.services.ABApi.ABApiService
import com.ab.app.services.LotteryService
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ResultsViewModel(application: Application) : AndroidViewModel(application) {
    private val lotteryService = LotteryService()
    private val apiService = ABApiService()
    /**
     * The region sent with results searches is read from this instance's authenticatedSeller value
     * each time a search runs.
     */
    private val authViewModel = AuthViewModel(application)
    
    /**
     * Filled only by loadLotteriesFromRegion, and also read by loadLotteryResultDetails as a
     * fallback source of lottery and detail names.
     */
    private val _lotteries = MutableStateFlow<List<Lottery>>(emptyList())
    val lotteries: StateFlow<List<Lottery>> = _lotteries.asStateFlow()
    
    private val _lotteryResults = MutableStateFlow<List<LotteryResultsResponse>>(emptyList())
    val lotteryResults: StateFlow<List<LotteryResultsResponse>> = _lotteryResults.asStateFlow()
    
    /**
     * Set by selectLottery and cleared by clearSelectedLottery; while null, loadLotteryResults
     * yields no results and the date range search yields all of them.
     */
    private val _selectedLottery = MutableStateFlow<Lottery?>(null)
    val selectedLottery: StateFlow<Lottery?> = _selectedLottery.asStateFlow()
    
    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()
    
    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()
    
    /**
     * Kept as yyyy-MM-dd text from init, but updateDateRange and searchLotteryResultsByDateRange
     * store whatever strings they receive without checking the format.
     */
    private val _searchDateFrom = MutableStateFlow("")
    val searchDateFrom: StateFlow<String> = _searchDateFrom.asStateFlow()
    
    private val _searchDateTo = MutableStateFlow("")
    val searchDateTo: StateFlow<String> = _searchDateTo.asStateFlow()
    
    // Winning Tickets State
    private val _winningTickets = MutableStateFlow<List<WinningTicketResponse>>(emptyList())
    val winningTickets: StateFlow<List<WinningTicketResponse>> = _winningTickets.asStateFlow()
    
    private val _isLoadingWinningTickets = MutableStateFlow(false)
    val isLoadingWinningTickets: StateFlow<Boolean> = _isLoadingWinningTickets.asStateFlow()
    
    // Selected Lottery Result Details State
    private val _selectedLotteryResultDetails = MutableStateFlow<LotteryResultsResponse?>(null)
    val selectedLotteryResultDetails: StateFlow<LotteryResultsResponse?> = _selectedLotteryResultDetails.asStateFlow()
    
    private val _isLoadingResultDetails = MutableStateFlow(false)
    val isLoadingResultDetails: StateFlow<Boolean> = _isLoadingResultDetails.asStateFlow()
    
    /**
     * Defaults the search window to the last calendar month. Calendar clamps the day when the
     * earlier month is shorter, so on the 31st after a 30-day month the start day becomes the
     * 30th.
     */
    init {
        val today = Calendar.getInstance()
        val oneMonthAgo = Calendar.getInstance().apply {
            add(Calendar.MONTH, -1)
        }
        
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        _searchDateFrom.value = dateFormat.format(oneMonthAgo.time)
        _searchDateTo.value = dateFormat.format(today.time)
    }
    
    // Load lotteries from region
    fun loadLotteriesFromRegion(regionId: UUID) {
        // A failure in either API call lands in the catch and leaves the previously loaded lottery
        // list untouched.
        viewModelScope.launch {
            _isLoading.value = true
            _error.value = null
            
            try {
                // 1. Buscar loterias habilitadas para o cambista (da região)
                val request = RegionParameterSearchRequest(regionId)
                val regionLotteryParams = apiService.searchRegionLotteryParameters(request)
                
                // 2. Buscar todas as loterias com suas details
                val lotterySearchRequest = LotterySearchRequest(
                    includes = listOf("Details")
                )
                val allLotteries = apiService.searchLotteries(lotterySearchRequest)
                
                // 3. Filtrar: apenas LotteryDetails habilitadas para esta região
                val enabledDetailIds = (regionLotteryParams.regionLotteriesParameter ?: emptyList())
                    .filter { it.isActive }
                    .map { it.lotteryDetailId }
                    .toSet()
                
                // Each lottery keeps only its enabled details, and lotteries left with none are
                // dropped. For example, a lottery with details A, B and C where only B has an
                // active parameter becomes a Lottery holding just B.
                val lotteries = allLotteries.mapNotNull { lottery ->
                    val enabledDetails = lottery.details
                        .filter { enabledDetailIds.contains(it.id) }
                        .map { detail ->
                            LotteryDetail(
                                id = detail.id,
                                description = detail.description,
                                lotteryId = lottery.id,
                                lotteryDescription = lottery.name,
                                selected = false
                            )
                        }
                    
                    if (enabledDetails.isNotEmpty()) {
                        Lottery(
                            id = lottery.id,
                            description = lottery.name,
                            details = enabledDetails.toMutableList(),
                            selected = false
                        )
                    } else null
                }
                
                _lotteries.value = lotteries
                
            } catch (e: Exception) {
                _error.value = "Erro ao carregar loterias: ${e.message}"
            } finally {
                _isLoading.value = false
            }
        }
    }
    
    // Load all lottery results for the selected lottery
    fun loadLotteryResults(lotteryId: UUID) {
        viewModelScope.launch {
            _isLoading.value = true
            _error.value = null
            
            try {
                // Extrair regionId do usuário autenticado
                val regionId = getRegionIdFromAuthenticatedSeller()
                
                // Only the first page of at most 50 results is requested. The dates come from the
                // stored search range, so updateDateRange must run before this call to change
                // them.
                val request = LotteryResultsSearchRequest(
                    dateFrom = _searchDateFrom.value,
                    dateTo = _searchDateTo.value,
                    pageIndex = 1,
                    pageSize = 50,
                    regionId = regionId,
                    lotteryId = lotteryId
                )
                
                val results = apiService.searchLotteryResults(request)
                
                // Filtrar por lottery do Selecionado
                val selectedLottery = _selectedLottery.value
                // Without a selected lottery the results are discarded even though the request was
                // sent. With one, results whose detail id is not among the selected lottery's
                // details are dropped.
                val filteredResults = if (selectedLottery != null) {
                    val lotteryDetailIds = selectedLottery.details.map { it.id }
                    results.result.filterNotNull().filter { it.lotteryDetailId in lotteryDetailIds }
                } else {
                    emptyList()
                }
                
                _lotteryResults.value = filteredResults
                
            } catch (e: Exception) {
                _error.value = "Erro ao carregar resultados: ${e.message}"
                // Clearing on failure keeps results from an earlier search from being shown under
                // the new error.
                _lotteryResults.value = emptyList()
            } finally {
                _isLoading.value = false
            }
        }
    }
    
    // Load results for specific lottery detail
    fun loadLotteryResultsByDetail(lotteryDetailId: UUID) {
        viewModelScope.launch {
            _isLoading.value = true
            _error.value = null
            
            try {
                // Extrair regionId do usuário autenticado
                val regionId = getRegionIdFromAuthenticatedSeller()
                
                val request = LotteryResultsSearchRequest(
                    dateFrom = _searchDateFrom.value,
                    dateTo = _searchDateTo.value,
                    pageIndex = 1,
                    pageSize = 50,
                    lotteryDetailId = lotteryDetailId,
                    regionId = regionId
                )
                
                val results = apiService.searchLotteryResults(request)
                // Unlike the lottery-based searches, no client-side filter is applied here; only
                // null entries are removed.
                _lotteryResults.value = results.result.filterNotNull()
                
            } catch (e: Exception) {
                _error.value = "Erro ao carregar resultados: ${e.message}"
                _lotteryResults.value = emptyList()
            } finally {
                _isLoading.value = false
            }
        }
    }
    
    // Search results with date range
    fun searchLotteryResultsByDateRange(dateFrom: String, dateTo: String) {
        viewModelScope.launch {
            _isLoading.value = true
            _error.value = null
            
            // The stored range is updated before the request, so it persists even if the search
            // fails, and later calls to loadLotteryResults reuse it.
            _searchDateFrom.value = dateFrom
            _searchDateTo.value = dateTo
            
            try {
                // Extrair regionId do usuário autenticado
                val regionId = getRegionIdFromAuthenticatedSeller()
                
                // When no lottery is selected, lotteryId is sent as null.
                val request = LotteryResultsSearchRequest(
                    dateFrom = dateFrom,
                    dateTo = dateTo,
                    pageIndex = 1,
                    pageSize = 50,
                    regionId = regionId,
                    lotteryId = _selectedLottery.value?.id
                )
                
                val results = apiService.searchLotteryResults(request)
                
                // Filtrar por lottery do Selecionado
                val selectedLottery = _selectedLottery.value
                val filteredResults = if (selectedLottery != null) {
                    val lotteryDetailIds = selectedLottery.details.map { it.id }
                    results.result.filterNotNull().filter { it.lotteryDetailId in lotteryDetailIds }
                } else {
                    // With no selection every non-null result is kept, unlike loadLotteryResults,
                    // which returns nothing in that case.
                    results.result.filterNotNull()
                }
                
                _lotteryResults.value = filteredResults
                
            } catch (e: Exception) {
                _error.value = "Erro ao buscar resultados: ${e.message}"
                _lotteryResults.value = emptyList()
            } finally {
                _isLoading.value = false
            }
        }
    }
    
    // Select lottery
    fun selectLottery(lottery: Lottery) {
        _selectedLottery.value = lottery
        // Selecting only clears the old results; a load or search must be called afterwards to
        // fill them again.
        _lotteryResults.value = emptyList() // Clear previous results
    }
    
    // Clear selected lottery
    fun clearSelectedLottery() {
        _selectedLottery.value = null
        _lotteryResults.value = emptyList()
    }
    
    // Clear error
    fun clearError() {
        _error.value = null
    }
    
    // Load winning tickets for a specific lottery result
    fun loadWinningTickets(lotteryResultId: UUID) {
        // This uses its own loading flag but writes to the shared error flow, so a failure here
        // also replaces any results error that is showing.
        viewModelScope.launch {
            _isLoadingWinningTickets.value = true
            _error.value = null
            
            try {
                val tickets = apiService.getWinningTickets(lotteryResultId)
                _winningTickets.value = tickets
                
            } catch (e: Exception) {
                _error.value = "Erro ao carregar bilhetes premiados: ${e.message}"
                _winningTickets.value = emptyList()
            } finally {
                _isLoadingWinningTickets.value = false
            }
        }
    }
    
    // Load details for a specific lottery result
    fun loadLotteryResultDetails(lotteryResultId: UUID) {
        viewModelScope.launch {
            _isLoadingResultDetails.value = true
            _error.value = null
            
            try {
                var result = apiService.getLotteryResultById(lotteryResultId)
                
                // Enriquecer com nomes se estiverem vazios
                if (result.lottery.isNullOrBlank() || result.lotteryDetail.isNullOrBlank()) {
                    val selectedLottery = _selectedLottery.value
                    // The selected lottery is tried first. Its description is used even when the
                    // result belongs to another lottery, because only the detail lookup checks
                    // ids.
                    var lotteryName = selectedLottery?.description
                    var lotteryDetailName = selectedLottery?.details
                        ?.find { it.id == result.lotteryDetailId }
                        ?.description
                    
                    // Se não temos no selectedLottery, tentar buscar das listas carregadas
                    if (lotteryName.isNullOrBlank() || lotteryDetailName.isNullOrBlank()) {
                        for (lottery in _lotteries.value) {
                            if (result.lotteryId != null && lottery.id == result.lotteryId) {
                                lotteryName = lottery.description
                                lotteryDetailName = lottery.details
                                    .find { it.id == result.lotteryDetailId }
                                    ?.description
                                break
                            }
                        }
                    }
                    
                    // Criar cópia com valores preenchidos
                    result = result.copy(
                        lottery = lotteryName ?: "Loteria",
                        lotteryDetail = lotteryDetailName ?: "Horário"
                    )
                }
                
                _selectedLotteryResultDetails.value = result
                
            } catch (e: Exception) {
                _error.value = "Erro ao carregar detalhes do resultado: ${e.message}"
                // Cleared on failure, so the UI does not keep showing the details of a previously
                // opened result.
                _selectedLotteryResultDetails.value = null
            } finally {
                _isLoadingResultDetails.value = false
            }
        }
    }
    
    // Clear winning tickets
    fun clearWinningTickets() {
        // Only clears the list; a fetch that is still in flight can fill it again when it
        // completes.
        _winningTickets.value = emptyList()
    }
    
    // Clear selected lottery result details
    fun clearResultDetails() {
        _selectedLotteryResultDetails.value = null
    }
    
    // Update date range for search
    fun updateDateRange(dateFrom: String, dateTo: String) {
        _searchDateFrom.value = dateFrom
        _searchDateTo.value = dateTo
    }
    
    // Helper function to get regionId from authenticated seller
    private fun getRegionIdFromAuthenticatedSeller(): UUID? {
        return try {
            authViewModel.authenticatedSeller.value?.let { seller ->
                UUID.fromString(seller.regionId)
            }
        } catch (e: Exception) {
            null
        }
    }
}
