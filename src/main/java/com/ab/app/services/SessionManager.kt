/*
 * Tracks a login session that expires after 24 hours with no recorded activity, keeping the login
 * flag and last-activity timestamp in SharedPreferences so the check survives app restarts. One
 * shared instance is created through getInstance, and on construction it reads the stored state
 * and either restores the session with a fresh countdown or expires it. Each activity update
 * rewrites the timestamp and restarts a coroutine timer; when that timer finishes, or on logout,
 * the stored flags are reset and the authenticated_seller entry is removed. Observers follow
 * isLoggedIn, and sessionExpiredByTimeout stays true until dismissSessionExpiredDialog is called.
 */
package com.ab.app.services

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class SessionManager private constructor(private val context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    /**
     * SupervisorJob keeps one failed child from cancelling the scope, and the Main dispatcher
     * means the timer's expiry updates the flows on the main thread.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    private var timeoutJob: Job? = null
    
    private val _sessionExpiredByTimeout = MutableStateFlow(false)
    val sessionExpiredByTimeout: StateFlow<Boolean> = _sessionExpiredByTimeout
    
    private val _isLoggedIn = MutableStateFlow(false)
    val isLoggedIn: StateFlow<Boolean> = _isLoggedIn
    
    companion object {
        private const val PREFS_NAME = "session_prefs"
        private const val KEY_LAST_ACTIVITY = "last_activity"
        private const val KEY_IS_LOGGED_IN = "is_logged_in"
        private const val SESSION_TIMEOUT = 24 * 60 * 60 * 1000L // 24 horas em milissegundos
        
        @Volatile
        private var INSTANCE: SessionManager? = null
        
        /**
         * Double-checked locking builds at most one instance; only the application context is
         * kept, so no Activity reference is held.
         */
        fun getInstance(context: Context): SessionManager {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: SessionManager(context.applicationContext).also { INSTANCE = it }
            }
        }
    }
    
    init {
        checkSessionOnStart()
    }
    
    private fun checkSessionOnStart() {
        val isLoggedIn = prefs.getBoolean(KEY_IS_LOGGED_IN, false)
        val lastActivity = prefs.getLong(KEY_LAST_ACTIVITY, 0L)
        val currentTime = System.currentTimeMillis()
        
        // A zero timestamp is what logout and expiry write, so it counts as logged out; for
        // example, a session last active 25 hours ago expires here, while one from 3 hours ago is
        // restored.
        if (isLoggedIn && lastActivity > 0) {
            val timeSinceLastActivity = currentTime - lastActivity
            
            if (timeSinceLastActivity > SESSION_TIMEOUT) {
                // Sessão expirou durante o tempo que o app ficou fechado
                expireSessionByTimeout()
            } else {
                // Sessão ainda válida
                _isLoggedIn.value = true
                // updateLastActivity already restarts the timer, so the following call only
                // replaces that job.
                updateLastActivity()
                startTimeoutTimer()
            }
        } else {
            _isLoggedIn.value = false
        }
    }
    
    fun startSession() {
        _isLoggedIn.value = true
        _sessionExpiredByTimeout.value = false
        
        prefs.edit()
            .putBoolean(KEY_IS_LOGGED_IN, true)
            .apply()
        
        updateLastActivity()
        startTimeoutTimer()
    }
    
    fun updateLastActivity() {
        val currentTime = System.currentTimeMillis()
        prefs.edit()
            .putLong(KEY_LAST_ACTIVITY, currentTime)
            .apply()
        
        // Reinicia o timer de timeout
        startTimeoutTimer()
    }
    
    /**
     * Cancelling first keeps a single countdown; activity at 10:00 and again at 11:00 moves expiry
     * to 11:00 the next day.
     */
    private fun startTimeoutTimer() {
        timeoutJob?.cancel()
        
        timeoutJob = scope.launch {
            delay(SESSION_TIMEOUT)
            expireSessionByTimeout()
        }
    }
    
    /**
     * The zero timestamp written here makes isSessionValid return false and getRemainingTime
     * return 0.
     */
    private fun expireSessionByTimeout() {
        _sessionExpiredByTimeout.value = true
        _isLoggedIn.value = false
        
        prefs.edit()
            .putBoolean(KEY_IS_LOGGED_IN, false)
            .putLong(KEY_LAST_ACTIVITY, 0L)
            .apply()
        
        timeoutJob?.cancel()
        
        // Limpa dados de login
        clearUserData()
    }
    
    fun logout() {
        _isLoggedIn.value = false
        
        prefs.edit()
            .putBoolean(KEY_IS_LOGGED_IN, false)
            .putLong(KEY_LAST_ACTIVITY, 0L)
            .apply()
        
        timeoutJob?.cancel()
        clearUserData()
    }
    
    fun dismissSessionExpiredDialog() {
        _sessionExpiredByTimeout.value = false
    }
    
    private fun clearUserData() {
        // Only the authenticated_seller key is removed, so remember_user and saved_username stay
        // in auth_prefs.
        val authPrefs = context.getSharedPreferences("auth_prefs", Context.MODE_PRIVATE)
        val rememberUser = authPrefs.getBoolean("remember_user", false)
        val savedUsername = authPrefs.getString("saved_username", null)
        
        authPrefs.edit()
            .remove("authenticated_seller")
            .apply()
        
        // Não limpa as credenciais salvas
    }
    
    /**
     * Reads preferences rather than the flows; exactly 24 hours since activity still counts as
     * valid because of the inclusive comparison.
     */
    fun isSessionValid(): Boolean {
        val isLoggedIn = prefs.getBoolean(KEY_IS_LOGGED_IN, false)
        val lastActivity = prefs.getLong(KEY_LAST_ACTIVITY, 0L)
        val currentTime = System.currentTimeMillis()
        
        if (!isLoggedIn || lastActivity == 0L) {
            return false
        }
        
        val timeSinceLastActivity = currentTime - lastActivity
        return timeSinceLastActivity <= SESSION_TIMEOUT
    }
    
    /**
     * Last activity 20 hours ago gives 4 hours remaining; anything past 24 hours is clamped to 0.
     */
    fun getRemainingTime(): Long {
        val lastActivity = prefs.getLong(KEY_LAST_ACTIVITY, 0L)
        if (lastActivity == 0L) return 0L
        
        val currentTime = System.currentTimeMillis()
        val timeSinceLastActivity = currentTime - lastActivity
        val remainingTime = SESSION_TIMEOUT - timeSinceLastActivity
        
        return if (remainingTime > 0) remainingTime else 0L
    }
    
    /**
     * The cancelled scope won't run later timers, yet getInstance keeps returning this same
     * instance.
     */
    fun destroy() {
        timeoutJob?.cancel()
        scope.cancel()
    }
}
