/*
 * Tracks an app update check for the UI through read-only state flows backed by private mutable
 * ones. checkForUpdates stores the found version, which downloadAndInstall later needs. Clearing
 * the view model cancels any running download.
 */
package com.ab.app.viewModel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.ab.app.dataClass.AppVersion
import com.ab.app.services.UpdateService
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class UpdateViewModel(application: Application) : AndroidViewModel(application) {
    
    private val updateService = UpdateService(application)
    
    private val _updateAvailable = MutableStateFlow<AppVersion?>(null)
    val updateAvailable: StateFlow<AppVersion?> = _updateAvailable.asStateFlow()
    
    private val _isChecking = MutableStateFlow(false)
    val isChecking: StateFlow<Boolean> = _isChecking.asStateFlow()
    
    private val _showUpdateDialog = MutableStateFlow(false)
    val showUpdateDialog: StateFlow<Boolean> = _showUpdateDialog.asStateFlow()
    
    /**
     * Runs in viewModelScope, so it stops when the view model is cleared. A failed check leaves no
     * version stored, and this method only ever raises the dialog flag, never lowers it.
     */
    fun checkForUpdates(showDialogIfAvailable: Boolean = true) {
        viewModelScope.launch {
            _isChecking.value = true
            try {
                val version = updateService.checkForUpdates()
                _updateAvailable.value = version
                
                if (version != null && showDialogIfAvailable) {
                    _showUpdateDialog.value = true
                }
            } catch (e: Exception) {
                _updateAvailable.value = null
            } finally {
                // Reset in finally so the checking flag clears whether the check succeeds or
                // throws.
                _isChecking.value = false
            }
        }
    }
    
    fun downloadAndInstall() {
        // Returns early when no update is stored, leaving the dialog flag unchanged.
        val version = _updateAvailable.value ?: return
        updateService.downloadAndInstallUpdate(version)
        _showUpdateDialog.value = false
    }
    
    fun dismissUpdateDialog() {
        _showUpdateDialog.value = false
    }
    
    fun cancelDownload() {
        updateService.cancelDownload()
    }
    
    override fun onCleared() {
        super.onCleared()
        cancelDownload()
    }
}
