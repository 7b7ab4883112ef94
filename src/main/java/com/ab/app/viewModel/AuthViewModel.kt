/*
 * Wraps AuthService for the UI: it passes the service's seller flow through and adds loading and
 * error flows for login. The saved session is restored synchronously in init, and isInitialized
 * becomes true only after that.
 */
package com.ab.app.viewModel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.ab.app.dataClass.AuthenticatedSeller
import com.ab.app.services.AuthService
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * ViewModel da autenticação do vendedor (sobre o AuthService)
 */
class AuthViewModel(application: Application) : AndroidViewModel(application) {

    private val authService = AuthService(application)

    /**
     * This is the service's own flow, so seller changes made through updateAuthenticatedSeller
     * reach every collector here.
     */
    val authenticatedSeller: StateFlow<AuthenticatedSeller?> = authService.authenticatedSeller

    private val _isInitialized = MutableStateFlow(false)
    val isInitialized: StateFlow<Boolean> = _isInitialized.asStateFlow()

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    private val _errorMessage = MutableStateFlow<String?>(null)
    val errorMessage: StateFlow<String?> = _errorMessage.asStateFlow()

    init {
        // Carrega o vendedor salvo se a sessão ainda for válida
        authService.initializeSession()
        _isInitialized.value = true
    }

    /**
     * Clears the last error first. onSuccess runs inside the coroutine before isLoading goes back
     * to false, and a failure whose message is null leaves errorMessage null.
     */
    fun login(username: String, password: String, rememberMe: Boolean, onSuccess: () -> Unit) {
        viewModelScope.launch {
            _isLoading.value = true
            _errorMessage.value = null
            authService.login(username, password, rememberMe)
                .onSuccess { onSuccess() }
                .onFailure { _errorMessage.value = it.message }
            _isLoading.value = false
        }
    }

    fun getSavedUsername(): String? = authService.getSavedUsername()

    fun shouldRememberUser(): Boolean = authService.shouldRememberUser()

    fun isAuthenticated(): Boolean = authService.isAuthenticated()

    fun logout() {
        authService.logout()
    }

    fun updatePrinterType(printerType: String) {
        // Does nothing without a logged-in seller. Otherwise only printerType changes in the copy
        // handed to the service.
        authenticatedSeller.value?.let { authService.updateAuthenticatedSeller(it.copy(printerType = printerType)) }
    }

    fun updateSeller(name: String, phone: String?) {
        // Works like updatePrinterType but replaces only name and phone; a null phone overwrites
        // the stored one.
        authenticatedSeller.value?.let { authService.updateAuthenticatedSeller(it.copy(name = name, phone = phone)) }
    }
}
