/*
 * Loads one region's modality parameters from ABApiService and exposes them, with a loading flag
 * and an error message, as read-only StateFlows for the UI to collect. Both load methods follow
 * the same steps: raise the flag, clear the old error, build a RegionParameterSearchRequest, and
 * store the response. On any exception they set a message and empty the list, and the finally
 * block lowers the flag on every path.
 */
package com.ab.app.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ab.app.dataClass.RegionModalityParameter
import com.ab.app.dataClass.RegionParameterSearchRequest
import com.ab.app.services.ABApi.ABApiService
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ModalitiesViewModel : ViewModel() {
    /**
     * One service instance is created with the view model and shared by both load methods.
     */
    private val abApiService = ABApiService()

    private val _regionModalities = MutableStateFlow<List<RegionModalityParameter>>(emptyList())
    val regionModalities: StateFlow<List<RegionModalityParameter>> = _regionModalities.asStateFlow()

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()

    fun loadRegionModalities(regionId: UUID) {
        viewModelScope.launch {
            _isLoading.value = true
            // Clearing first keeps a message from an earlier failure from showing while the new
            // request runs.
            _error.value = null
            
            try {
                val request = RegionParameterSearchRequest(
                    regionId = regionId
                )
                val response = abApiService.searchRegionModalityParameters(request)
                _regionModalities.value = response
            } catch (e: Exception) {
                _error.value = "Erro ao carregar modalidades: ${e.message}"
                // Emptying the list on failure keeps results from an earlier successful load from
                // appearing next to the error.
                _regionModalities.value = emptyList()
            } finally {
                // This runs after both success and failure, so the spinner does not stay on once
                // the coroutine ends.
                _isLoading.value = false
            }
        }
    }

    fun clearError() {
        _error.value = null
    }

    fun testConnection() {
        viewModelScope.launch {
            _isLoading.value = true
            _error.value = null
            
            try {
                // Teste com uma região fixa
                val testRegionId = UUID.fromString("ec09ba2b-4593-4651-a035-a336c9890a3f")
                val request = RegionParameterSearchRequest(regionId = testRegionId)
                val response = abApiService.searchRegionModalityParameters(request)
                _regionModalities.value = response
            } catch (e: Exception) {
                _error.value = "Erro de conexão: ${e.message}"
                _regionModalities.value = emptyList()
            } finally {
                _isLoading.value = false
            }
        }
    }
}
