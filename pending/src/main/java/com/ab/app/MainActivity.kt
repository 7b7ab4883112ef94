package com.ab.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.enableEdgeToEdge
import androidx.activity.compose.setContent
import com.ab.app.services.SessionManager
import com.ab.app.utils.PermissionManager

class MainActivity : ComponentActivity() {
    
    private lateinit var sessionManager: SessionManager
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // Inicializar o SessionManager
        sessionManager = (application as ABApplication).sessionManager
        
        // Solicitar permissões do Bluetooth
        if (PermissionManager.shouldRequestBluetoothPermissions(this)) {
            PermissionManager.requestBluetoothPermissions(this)
        }
        
        enableEdgeToEdge()
        
        setContent {
            MyApp(sessionManager)
        }
    }
    
    override fun onUserInteraction() {
        super.onUserInteraction()
        (application as ABApplication).activityTracker.onUserInteraction()
    }
}
