package com.ab.app.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Permissões do Bluetooth, usadas pelas impressoras Bluetooth e pela Moderninha
 */
object PermissionManager {

    private const val BLUETOOTH_PERMISSION_REQUEST_CODE = 1001

    /**
     * Até o Android 11 as permissões do Bluetooth são concedidas na instalação;
     * a partir do Android 12 a BLUETOOTH_CONNECT precisa ser pedida ao usuário
     */
    fun shouldRequestBluetoothPermissions(context: Context): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED
    }

    /**
     * Pede ao usuário a permissão de conexão Bluetooth
     */
    fun requestBluetoothPermissions(activity: Activity) {
        ActivityCompat.requestPermissions(
            activity,
            arrayOf(Manifest.permission.BLUETOOTH_CONNECT),
            BLUETOOTH_PERMISSION_REQUEST_CODE
        )
    }
}
