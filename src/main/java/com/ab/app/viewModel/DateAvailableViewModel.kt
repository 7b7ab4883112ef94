/*
 * Loads the available dates once when the view model is created and publishes loading, the date
 * list or an error message as one Compose state object for the UI to observe.
 */
package com.ab.app.viewModel

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ab.app.dataClass.DateAvailable
import com.ab.app.services.DateAvailableService
import kotlinx.coroutines.launch

class DateAvailableViewModel : ViewModel() {
    private val _availableDateState = mutableStateOf(AvailableDateState())
    /**
     * Exposed as read-only State, so only this class can replace the value, and Compose readers
     * recompose on each replacement.
     */
    val dateAvailableState:  State<AvailableDateState> = _availableDateState
    /**
     * Loading defaults to true, so the UI shows a loading state until the first fetch ends.
     */
    data class AvailableDateState (
        val loading: Boolean = true,
        val list: List<DateAvailable> = emptyList(),
        val error: String? = null
    )
    init {
        fetchAvailableDates()
    }
    private fun fetchAvailableDates() {
        // Runs in viewModelScope, so the request is cancelled when the view model is cleared.
        viewModelScope.launch {
            try {
                val service = DateAvailableService()
                val response = service.getAvailableDates()
                _availableDateState.value = _availableDateState.value.copy(
                    loading = false,
                    list = response.datesAvailable,
                    error = null
                )
            } catch (e: Exception) {
                // On failure, the list keeps its previous value (empty on the first fetch), and a
                // null exception message appears as "null" in the text.
                _availableDateState.value = _availableDateState.value.copy(
                    loading = false,
                    error = "Error fetching Lotteries ${e.message}"
                )
            }

        }
    }

}
