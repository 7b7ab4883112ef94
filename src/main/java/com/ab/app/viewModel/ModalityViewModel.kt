/*
 * Holds the modality list in one Compose State object, which starts in the loading state and is
 * filled by a single fetch started from init. Success replaces the list and clears the error,
 * while a failure only turns loading off and sets a message.
 */
package com.ab.app.viewModel

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ab.app.dataClass.Modality
import com.ab.app.dataClass.ModalityResponse
import com.ab.app.services.ModalityService
import kotlinx.coroutines.launch

class ModalityViewModel : ViewModel() {

    /**
     * loading defaults to true so the UI shows progress before the fetch started in init finishes.
     */
    data class ModalityState(
        val loading: Boolean = true,
        val list: List<Modality> = emptyList(),
        val error: String? = null
    )

    private val _modalityState = mutableStateOf(ModalityState())
    val modalityState: State<ModalityState> = _modalityState

    init {
        fetchModalities()
    }

    private fun fetchModalities() {
        viewModelScope.launch {
            try {

                val service = ModalityService(  )
                val modalities: ModalityResponse = service.getModalities()

                _modalityState.value = _modalityState.value.copy(
                    loading = false,
                    list = modalities.modalities,
                    error = null
                )
            } catch (e: Exception) {

                // The list is not touched here, so on this first fetch it keeps its empty default.
                _modalityState.value = _modalityState.value.copy(
                    loading = false,
                    error = "Error fetching Modalities ${e.message}"
                )
            }
        }
    }
}
