package com.ab.app.components

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.ab.app.dataClass.AuthenticatedSeller
import com.ab.app.services.SessionManager
import com.google.gson.Gson
import java.io.ByteArrayOutputStream
import java.util.UUID
import kotlin.concurrent.thread
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothDevice

// Apoio dos testes de impressão: vendedor logado e Bluetooth simulado
object PrinterTestSupport {
    /**
     * A getter rather than a stored value, because Robolectric makes a new Application for each
     * test while this object lives for the whole JVM.
     */
    val app: Application get() = ApplicationProvider.getApplicationContext()

    // O vendedor1 e a região da semente do servidor substituto (stubs/data/seed.json)
    val SELLER: UUID = UUID.fromString("0f8fad5b-d9cb-469f-a165-70867728950e")
    val REGION: UUID = UUID.fromString("ec09ba2b-4593-4651-a035-a336c9890a3f")

    /** Sessão aberta com o vendedor1 salvo, como depois do login */
    fun loginSeller(printerType: String) {
        // The session is opened first, then the seller is stored the way a login leaves it.
        SessionManager.getInstance(app).startSession()
        val saved = AuthenticatedSeller(
            SELLER.toString(), "Banca do Centro", true, REGION.toString(), null, "Ponto Centro", 20.0, "vendedor1", null, null, printerType
        )
        // commit() writes synchronously, so the seller is stored before any screen reads
        // "authenticated_seller".
        app.getSharedPreferences("auth_prefs", Context.MODE_PRIVATE).edit()
            .putString("authenticated_seller", Gson().toJson(saved)).commit()
        // Without BLUETOOTH_CONNECT the app cannot read the bonded devices or their names.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
    }

    /** Liga o Bluetooth com os dispositivos pareados dados */
    fun pairDevices(vararg names: String): List<BluetoothDevice> {
        // The address ends in "0" plus the index, so it stays valid for at most ten names.
        val devices = names.mapIndexed { i, name ->
            ShadowBluetoothDevice.newInstance("00:11:22:33:44:0$i").also { shadowOf(it).setName(name) }
        }
        shadowOf(BluetoothAdapter.getDefaultAdapter()).apply {
            setEnabled(true)
            setBondedDevices(devices.toSet())
        }
        return devices
    }

    /** Lê em segundo plano o que o app escreve no socket simulado (o Robolectric dá um mesmo socket a todos: um novo a cada SocketSink) */
    class SocketSink(device: BluetoothDevice) {
        private val bytes = ByteArrayOutputStream()

        init {
            // The reset makes the next socket a new one, not one that an earlier sink is already
            // reading.
            ShadowBluetoothDevice.reset()
            val sink = shadowOf(device.createRfcommSocketToServiceRecord(UUID.randomUUID())).outputStreamSink
            // A daemon thread, so a read blocked at the end of a test does not keep the JVM
            // running.
            thread(isDaemon = true) {
                val buffer = ByteArray(4096)
                try {
                    while (true) {
                        val n = sink.read(buffer)
                        // read returns -1 at end of stream.
                        if (n < 0) break
                        // The reader thread writes and the test thread reads this buffer, so both
                        // sides lock it.
                        synchronized(bytes) { bytes.write(buffer, 0, n) }
                    }
                } catch (e: Exception) {
                    // Fim do pipe
                }
            }
        }

        fun bytes(): ByteArray = synchronized(bytes) { bytes.toByteArray() }
        /**
         * ISO-8859-1 maps every byte to one char, so command bytes survive the conversion to text.
         */
        fun text(): String = String(bytes(), Charsets.ISO_8859_1)
    }
}
