/*
 * Holds at most one current toast in a state flow: showing a toast replaces it, and dismissing
 * clears it to null.
 */
package com.ab.app.services

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object ToastManager {
    private val _currentToast = MutableStateFlow<ToastData?>(null)
    val currentToast: StateFlow<ToastData?> = _currentToast.asStateFlow()
    
    fun showSuccess(message: String) {
        // StateFlow skips equal values, so the same message again is emitted only if its
        // millisecond id differs.
        _currentToast.value = ToastData(message, true)
    }
    
    fun showError(message: String) {
        _currentToast.value = ToastData(message, false)
    }
    
    fun dismissToast() {
        _currentToast.value = null
    }
}
