package com.ab.app.printer

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import woyou.aidlservice.jiuiv5.IWoyouService

/**
 * Impressora interna Sunmi, através do serviço Woyou (AIDL woyou.aidlservice.jiuiv5)
 */
class WoyouPrinter private constructor() {

    // Serviço de impressão: nulo enquanto o serviço não estiver conectado
    @Volatile
    var woyouService: IWoyouService? = null
        private set

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            woyouService = IWoyouService.Stub.asInterface(service)
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            woyouService = null
        }
    }

    /**
     * Conecta ao serviço de impressão da Sunmi (se ainda não estiver conectado)
     */
    fun initPrinter(context: Context) {
        if (woyouService != null) return
        val intent = Intent().apply {
            setPackage("woyou.aidlservice.jiuiv5")
            action = "woyou.aidlservice.jiuiv5.IWoyouService"
        }
        context.applicationContext.bindService(intent, connection, Context.BIND_AUTO_CREATE)
    }

    companion object {
        @Volatile
        private var instance: WoyouPrinter? = null

        fun getInstance(): WoyouPrinter =
            instance ?: synchronized(this) { instance ?: WoyouPrinter().also { instance = it } }
    }
}
