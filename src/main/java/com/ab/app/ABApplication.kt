/*
 * Sets up app-wide services at process start: it stores itself in a static holder, gets the
 * session manager and activity tracker, then hands the session manager to the tracker.
 */
package com.ab.app

import android.app.Application
import com.ab.app.services.ActivityTracker
import com.ab.app.services.SessionManager

class ABApplication : Application() {
    
    lateinit var sessionManager: SessionManager
        private set
    
    lateinit var activityTracker: ActivityTracker
        private set
    
    companion object {
        /**
         * Volatile, so the reference set in onCreate is seen by other threads reading instance.
         */
        @Volatile
        private var INSTANCE: ABApplication? = null
        
        /**
         * Returns null until onCreate has run.
         */
        val instance: ABApplication?
            get() = INSTANCE
    }
    
    override fun onCreate() {
        super.onCreate()
        INSTANCE = this
        
        // Inicializar o SessionManager
        sessionManager = SessionManager.getInstance(this)
        
        // Inicializar o ActivityTracker
        activityTracker = ActivityTracker.getInstance()
        
        // Inicializar o ActivityTracker com o contexto e o SessionManager
        activityTracker.initialize(this, sessionManager)
    }
}
