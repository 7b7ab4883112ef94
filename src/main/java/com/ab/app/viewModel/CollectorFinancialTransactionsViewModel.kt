/*
 * Holds the screen state for a collector's financial transactions: the seller list, one page of
 * transactions, the balance, paging counters and the seller and date filters, each exposed as a
 * read-only StateFlow. Call loadSellers first, because searchTransactions and createTransaction
 * both look up the seller in the loaded list to get its regionId. Without a match, a search
 * changes nothing and an insert reports false. The paging methods re-run searchTransactions after
 * checking bounds against the last totalPages, and createTransaction refreshes the selected
 * seller's first page after inserting.
 */
package com.ab.app.viewModel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.ab.app.dataClass.ABApi.SellerResponse
import com.ab.app.dataClass.FinancialTransactionTypeEnum
import com.ab.app.dataClass.FinancialTransactionsInsertRequest
import com.ab.app.dataClass.FinancialTransactionsResponse
import com.ab.app.dataClass.FinancialTransactionsSearchRequest
import com.ab.app.services.ABApi.ABApiService
import com.ab.app.services.CollectorService
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class CollectorFinancialTransactionsViewModel(application: Application) : AndroidViewModel(application) {

    private val collectorService = CollectorService(application.applicationContext)
    private val apiService = ABApiService()

    private val _sellers = MutableStateFlow<List<SellerResponse>>(emptyList())
    val sellers: StateFlow<List<SellerResponse>> = _sellers.asStateFlow()

    private val _transactions = MutableStateFlow<List<FinancialTransactionsResponse>>(emptyList())
    val transactions: StateFlow<List<FinancialTransactionsResponse>> = _transactions.asStateFlow()

    /**
     * Comes from the last successful search response and is reset to 0.0 when a search fails.
     */
    private val _balance = MutableStateFlow<Double>(0.0)
    val balance: StateFlow<Double> = _balance.asStateFlow()

    // Paginação
    private val _currentPage = MutableStateFlow(0)
    /**
     * Zero-based, and set only after a response arrives, so it matches the page actually shown.
     */
    val currentPage: StateFlow<Int> = _currentPage.asStateFlow()

    /**
     * Starts at 1 so that goToPage(0) is accepted before any search, while nextPage does nothing
     * because 0 < 0 is false.
     */
    private val _totalPages = MutableStateFlow(1)
    val totalPages: StateFlow<Int> = _totalPages.asStateFlow()

    private val _totalItems = MutableStateFlow(0)
    val totalItems: StateFlow<Int> = _totalItems.asStateFlow()

    /**
     * Sent with every search; the server answers with the totalRows and totalPages that fill the
     * counters above.
     */
    private val pageSize = 10 // Itens por página

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    /**
     * Holds a seller id as text; an empty value means no seller is selected and blocks
     * searchTransactions.
     */
    private val _selectedSeller = MutableStateFlow("")
    val selectedSeller: StateFlow<String> = _selectedSeller.asStateFlow()

    private val _startDate = MutableStateFlow("")
    val startDate: StateFlow<String> = _startDate.asStateFlow()

    private val _endDate = MutableStateFlow("")
    val endDate: StateFlow<String> = _endDate.asStateFlow()

    init {
        // Inicializar datas com período padrão (um mês atrás até hoje)
        val calendar = Calendar.getInstance()
        // Both dates use yyyy-MM-dd, the form searchTransactions expects before it appends a time
        // part.
        val todayFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        _endDate.value = todayFormat.format(calendar.time)

        // Calendar clamps the day of the month, so a day past the end of the previous month
        // becomes that month's last day.
        calendar.add(Calendar.MONTH, -1)
        _startDate.value = todayFormat.format(calendar.time)
    }

    fun loadSellers(collectorId: UUID) {
        // If the fetch fails, the seller list keeps its previous value; only isLoading changes.
        viewModelScope.launch {
            _isLoading.value = true
            try {
                val sellersList = apiService.getSellersByCollector(collectorId.toString())
                _sellers.value = sellersList
            } catch (e: Exception) {
                // TODO: Handle error
            } finally {
                _isLoading.value = false
            }
        }
    }

    /**
     * Only stores the id; the caller must trigger the search itself.
     */
    fun selectSeller(sellerId: String) {
        _selectedSeller.value = sellerId
    }

    fun selectSellerAndSearch(sellerId: String) {
        _selectedSeller.value = sellerId
        // Automaticamente buscar lançamentos após selecionar vendedor
        if (sellerId.isNotEmpty()) {
            searchTransactions()
        }
    }

    fun setStartDate(date: String) {
        _startDate.value = date
    }

    fun setEndDate(date: String) {
        _endDate.value = date
    }

    fun searchTransactions(page: Int = 0) {
        if (_selectedSeller.value.isEmpty()) return

        viewModelScope.launch {
            _isLoading.value = true
            try {
                // If the sellers are not loaded or the id is unknown, no request is sent and only
                // isLoading changes.
                val seller = _sellers.value.find { it.id.toString() == _selectedSeller.value }
                if (seller != null) {
                    // UUID.fromString throws on a malformed id, which sends control to the catch
                    // below and resets all results.
                    val searchRequest = FinancialTransactionsSearchRequest(
                        sellerId = UUID.fromString(_selectedSeller.value),
                        regionId = UUID.fromString(seller.regionId),
                        financialTransactionsDateBegin = "${_startDate.value}T00:00:00",
                        financialTransactionsDateEnd = "${_endDate.value + "T23:59:59"}",
                        pageIndex = page,
                        pageSize = pageSize
                    )

                    val response = apiService.searchFinancialTransactions(searchRequest)
                    // Rows are dropped after the server has paged them, so a page can show fewer
                    // than pageSize rows while totalItems still counts them.
                    val filteredTransactions = response.result.financialTransactions.filter {
                        it.sellerId != null
                    }
                    _transactions.value = filteredTransactions
                    _balance.value = response.result.balance
                    _currentPage.value = page
                    _totalItems.value = response.totalRows
                    _totalPages.value = response.totalPages
                }
            } catch (e: Exception) {
                // Reset valores quando houver erro
                _transactions.value = emptyList()
                _balance.value = 0.0
                _currentPage.value = 0
                _totalPages.value = 1
                _totalItems.value = 0
            } finally {
                _isLoading.value = false
            }
        }
    }

    fun nextPage() {
        // With totalPages 3, the valid pages are 0 to 2; from page 2 the check 2 < 2 fails and no
        // search starts.
        if (_currentPage.value < _totalPages.value - 1) {
            searchTransactions(_currentPage.value + 1)
        }
    }

    fun previousPage() {
        if (_currentPage.value > 0) {
            searchTransactions(_currentPage.value - 1)
        }
    }

    fun goToPage(page: Int) {
        // Each accepted call launches its own search, so with overlapping calls the last one to
        // finish sets the shown page.
        if (page >= 0 && page < _totalPages.value) {
            searchTransactions(page)
        }
    }

    fun createTransaction(
        sellerId: String,
        description: String,
        date: String,
        value: Double,
        type: FinancialTransactionTypeEnum,
        userId: UUID,
        callback: (Boolean) -> Unit
    ) {
        // isLoading is not changed here; only the follow-up search sets it.
        viewModelScope.launch {
            try {
                // Encontra o seller para obter o regionId
                val seller = _sellers.value.find { it.id.toString() == sellerId }
                // This is null when sellerId is not in the loaded list, which leads to
                // callback(false) without an insert.
                val regionId = seller?.regionId

                if (regionId != null) {
                    val insertRequest = FinancialTransactionsInsertRequest(
                        sellerId = UUID.fromString(sellerId),
                        regionId = UUID.fromString(regionId),
                        date = date,
                        description = description,
                        type = type,
                        value = value,
                        userId = userId,
                        confirmed = true
                    )

                    apiService.insertFinancialTransaction(insertRequest)

                    // Recarrega as transações após inserção bem-sucedida
                    callback(true)
                    if (_selectedSeller.value.isNotEmpty()) {
                        searchTransactions()
                    }
                } else {
                    callback(false)
                }
            } catch (e: Exception) {
                // Parse or network exceptions are reported through the callback and are not
                // rethrown.
                callback(false)
            }
        }
    }
}
