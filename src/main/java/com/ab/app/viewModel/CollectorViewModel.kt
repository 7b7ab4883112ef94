/*
 * Exposes collector login state to the UI as read-only flows: a loading flag, an error message and
 * the authenticated collector, which is passed straight through from CollectorService. login runs
 * the service call in viewModelScope, raising the loading flag and clearing any earlier error
 * before the call, then lowering the flag afterwards. The other methods hand session checks, state
 * clearing and logout to the service.
 */
package com.ab.app.viewModel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.ab.app.dataClass.CollectorUser
import com.ab.app.services.CollectorService
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class CollectorViewModel(
    application: Application
) : AndroidViewModel(application) {

    private val collectorService = CollectorService(application.applicationContext)

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    private val _errorMessage = MutableStateFlow<String?>(null)
    val errorMessage: StateFlow<String?> = _errorMessage.asStateFlow()

    val authenticatedCollector: StateFlow<CollectorUser?> =
        collectorService.authenticatedCollector

    fun login(username: String, password: String) {
        viewModelScope.launch {
            _isLoading.value = true
            _errorMessage.value = null

            collectorService.login(username, password)
                .onFailure { exception ->
                    _errorMessage.value = "Erro ao fazer login: ${exception.message}"
                }

            // This runs after both outcomes of the returned Result, because onFailure only records
            // the message and does not throw.
            _isLoading.value = false
        }
    }

    fun checkCollectorSession(): CollectorUser? {
        return collectorService.getAuthenticatedCollector()
    }

    fun isCollectorSessionValid(): Boolean {
        return collectorService.isCollectorSessionValid()
    }

    fun clearError() {
        _errorMessage.value = null
    }

    /**
     * This resets this view model's own flows as well as the service state, whereas logout only
     * calls the service.
     */
    fun clearCollectorState() {
        _errorMessage.value = null
        _isLoading.value = false
        collectorService.clearAuthenticatedCollectorState()
    }

    fun logout() {
        collectorService.logout()
    }
}
