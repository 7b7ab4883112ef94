package com.ab.app.services

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * ActivityTracker - Rastreia atividade do usuário para controlar sessões
 */
class ActivityTracker private constructor() : Application.ActivityLifecycleCallbacks {
    
    private var sessionManager: SessionManager? = null
    private var isAppInForeground = false
    private var pausedTime: Long = 0
    
    companion object {
        @Volatile
        private var INSTANCE: ActivityTracker? = null
        
        fun getInstance(): ActivityTracker {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: ActivityTracker().also { INSTANCE = it }
            }
        }
    }
    
    fun initialize(application: Application, sessionManager: SessionManager) {
        this.sessionManager = sessionManager
        application.registerActivityLifecycleCallbacks(this)
    }
    
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Não precisa fazer nada aqui
    }
    
    override fun onActivityStarted(activity: Activity) {
        // Não precisa fazer nada aqui
    }
    
    override fun onActivityResumed(activity: Activity) {
        if (!isAppInForeground) {
            isAppInForeground = true
            
            // Voltando de uma pausa anterior
            if (pausedTime > 0) {
                sessionManager?.let { manager ->
                    if (manager.isSessionValid()) {
                        // Sessão ainda válida, atualizar timestamp
                        manager.updateLastActivity()
                    }
                }
            }
            
            pausedTime = 0
        }
        
        // Atualizar última atividade sempre que a app volta ao foreground
        sessionManager?.updateLastActivity()
    }
    
    override fun onActivityPaused(activity: Activity) {
        pausedTime = System.currentTimeMillis()
        isAppInForeground = false
    }
    
    override fun onActivityStopped(activity: Activity) {
        // Não precisa fazer nada aqui
    }
    
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        // Não precisa fazer nada aqui
    }
    
    override fun onActivityDestroyed(activity: Activity) {
        // Não precisa fazer nada aqui
    }
    
    /**
     * Método para ser chamado pela Activity quando há interação do usuário
     */
    fun onUserInteraction() {
        if (isAppInForeground) {
            sessionManager?.updateLastActivity()
        }
    }
}
