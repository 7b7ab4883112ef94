package com.ab.app.viewModel

import android.content.Context
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * ViewModel para gerenciar o tema do app (dark/light)
 */
class ThemeViewModel : ViewModel() {
    
    private val _isDarkTheme = MutableStateFlow(true) // Iniciar com dark theme por padrão
    val isDarkTheme: StateFlow<Boolean> = _isDarkTheme.asStateFlow()
    
    /**
     * Alterna entre tema escuro e claro
     */
    fun toggleTheme() {
        _isDarkTheme.value = !_isDarkTheme.value
    }
    
    /**
     * Carrega a preferência de tema do SharedPreferences
     */
    fun loadThemePreference(context: Context) {
        val sharedPrefs = context.getSharedPreferences("theme_prefs", Context.MODE_PRIVATE)
        _isDarkTheme.value = sharedPrefs.getBoolean("is_dark_theme", true)
    }
    
    /**
     * Salva a preferência de tema no SharedPreferences
     */
    fun saveThemePreference(context: Context) {
        val sharedPrefs = context.getSharedPreferences("theme_prefs", Context.MODE_PRIVATE)
        sharedPrefs.edit().putBoolean("is_dark_theme", _isDarkTheme.value).apply()
    }
}
