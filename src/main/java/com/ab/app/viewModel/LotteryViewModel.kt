/*
 * Holds the lottery list as Compose state for the UI, loaded once when the view model is created.
 * fetchLotteries calls LotteryService.getLotteries in viewModelScope and replaces the state with a
 * copy. On success the copy has loading off, the new list and no error. On failure it has loading
 * off and a message.
 */
package com.ab.app.viewModel

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ab.app.dataClass.Lottery
import com.ab.app.dataClass.LotteryDetail
import com.ab.app.services.LotteryService
import kotlinx.coroutines.launch

class LotteryViewModel: ViewModel() {
    
    private val _lotteryState = mutableStateOf(LotteryState())
    val lotteriesState:  State<LotteryState> = _lotteryState

    data class LotteryState (
        val loading: Boolean = true,
        val list: List<Lottery> = emptyList(),
        val error: String? = null
    )
    data class LotteryDetailState (
        val loading: Boolean = true,
        val list: List<LotteryDetail> = emptyList(),
        val error: String? = null
    )
    
    init {
        fetchLotteries()
    }
    
    private fun fetchLotteries() {
        viewModelScope.launch {
            try {
                val service = LotteryService()
                val response = service.getLotteries()
                _lotteryState.value = _lotteryState.value.copy(
                    loading = false,
                    list = response.lotteries,
                    error = null
                )
            } catch (e: Exception) {
                // The list is left out of this copy, so any earlier list (empty at start) stays in
                // the state beside the error.
                _lotteryState.value = _lotteryState.value.copy(
                    loading = false,
                    error = "Error fetching Lotteries ${e.message}"
                )
            }

               
        }
    }
}
