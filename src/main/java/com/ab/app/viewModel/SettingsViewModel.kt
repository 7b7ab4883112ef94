package com.ab.app.viewModel

import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ab.app.dataClass.AppSettings
import com.ab.app.dataClass.toAppSettings
import com.ab.app.services.SettingsApiService
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * ViewModel para gerenciar as configurações do app
 */
class SettingsViewModel(private val context: Context? = null) : ViewModel() {
    
    private val _appSettings = MutableStateFlow(AppSettings())
    val appSettings: StateFlow<AppSettings> = _appSettings.asStateFlow()
    
    private val _isLoading = MutableStateFlow(true)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()
    
    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()
    
    private val settingsApiService = SettingsApiService()
    
    // SharedPreferences para salvar tipo de impressora localmente
    private val prefs: SharedPreferences? = context?.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
    
    init {
        // Carregar configurações automaticamente ao inicializar
        loadSettings()
    }
    
    /**
     * Carrega as configurações ativas da API
     */
    fun loadSettings() {
        viewModelScope.launch {
            try {
                _isLoading.value = true
                _error.value = null
                
                val result = settingsApiService.getActiveSettings()
                
                if (result.isSuccess) {
                    val appSettings = result.getOrThrow().toAppSettings()
                    // Recuperar tipo de impressora salvo localmente
                    val savedPrinterType = prefs?.getString("printer_type", "Chinesa") ?: "Chinesa"
                    _appSettings.value = appSettings.copy(printerType = savedPrinterType)
                } else {
                    _error.value = result.exceptionOrNull()?.message ?: "Erro desconhecido"
                    // Em caso de erro, tentar recuperar tipo de impressora salvo
                    val savedPrinterType = prefs?.getString("printer_type", "Chinesa") ?: "Chinesa"
                    _appSettings.value = AppSettings(printerType = savedPrinterType)
                }
            } catch (e: Exception) {
                _error.value = e.message
                // Em caso de exceção, tentar recuperar tipo de impressora salvo
                val savedPrinterType = prefs?.getString("printer_type", "Chinesa") ?: "Chinesa"
                _appSettings.value = AppSettings(printerType = savedPrinterType)
            } finally {
                _isLoading.value = false
            }
        }
    }
    
    /**
     * Salva o tipo de impressora selecionado localmente
     */
    fun savePrinterType(printerType: String) {
        // Salvar localmente com commit()
        prefs?.edit()?.putString("printer_type", printerType)?.commit()
        
        // Atualizar estado imediatamente
        _appSettings.value = _appSettings.value.copy(printerType = printerType)
    }
    
    /**
     * Limpa o erro atual
     */
    fun clearError() {
        _error.value = null
    }
}
