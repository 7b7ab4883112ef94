package com.ab.app

import android.content.ComponentName
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.test.MainTestClock
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.ab.app.printer.WoyouPrinter
import com.ab.app.services.AuthService
import com.ab.app.services.SessionManager
import com.ab.app.services.ToastManager
import com.ab.stubs.ApiStubServer
import kotlinx.coroutines.runBlocking
import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runners.model.Statement
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * Robolectric runs every test in one process, so what the app keeps process-wide (SessionManager, WoyouPrinter, the
 * AndroidViewModel factory, the toast, FileProvider's roots, Compose's main dispatcher) would carry over from the test
 * before. This rule, put outside the compose rule, gives each test the state of a fresh app start, registers the
 * ComponentActivity that createComposeRule hosts its content in (the app's manifest does not declare it) and runs the
 * replacement server that `ab.api.url` points at.
 */
class AppTestRule(private val seed: File = SEED) : TestRule {
    val app: ABApplication get() = ApplicationProvider.getApplicationContext()
    lateinit var server: ApiStubServer
        private set

    override fun apply(base: Statement, description: Description) = object : Statement() {
        override fun evaluate() {
            // Reset before the server starts so nothing left from the earlier test sees the new
            // server.
            restartApp()
            shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
            // Started before base so ab.api.url already points at it when the app first calls the
            // API.
            startServer(seed)
            try {
                base.evaluate()
            } finally {
                // O que ficou postado na thread principal roda antes que o Robolectric descarte a fila: o
                // AndroidUiDispatcher.Main do Compose (um por processo) com um envio pendente não envia mais nada
                shadowOf(Looper.getMainLooper()).idle()
                // Stopped after the looper is idled, so posted work that still calls the server
                // finds it running.
                server.stop()
                clearSingletons() // nor reach the tests after it, some of which do not use this rule
            }
        }
    }

    /** O que o app guarda no processo refeito para o Application deste teste, como ao abrir o app */
    fun restartApp() {
        // Cleared first so getInstance builds a new SessionManager instead of returning the
        // earlier test's.
        clearSingletons()
        // A private field set by reflection: renaming sessionManager breaks this with
        // NoSuchFieldException.
        ABApplication::class.java.getDeclaredField("sessionManager").apply { isAccessible = true }
            .set(app, SessionManager.getInstance(app))
        // The tracker is rebound to the new session manager, not the one from the earlier test.
        app.activityTracker.initialize(app, app.sessionManager)
        ToastManager.dismissToast()
    }

    /** Troca o servidor substituto por um semeado com outro arquivo (para um só teste) */
    fun startServer(seed: File) {
        // The earlier server is stopped before being replaced, so only one runs per test.
        if (::server.isInitialized) server.stop()
        server = ApiStubServer(seed).start()
        // Only code that reads ab.api.url after this point sees the new server.
        System.setProperty("ab.api.url", server.url)
    }

    // FileProvider's cache keeps the cache directory of the test that first used it
    private fun clearSingletons() {
        // Private field names of these classes. A rename makes getDeclaredField throw and fails
        // every test using the rule.
        clear(ViewModelProvider.AndroidViewModelFactory::class.java, "_instance")
        clear(SessionManager::class.java, "INSTANCE")
        clear(WoyouPrinter::class.java, "instance")
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    /**
     * Passing null as the target works only for static fields.
     */
    private fun clear(type: Class<*>, field: String) = type.getDeclaredField(field).apply { isAccessible = true }.set(null, null)

    /** Sessão aberta com o vendedor1 da semente, como depois do login */
    fun loginSeller() {
        // getOrThrow makes a failed login fail the test at once, instead of it failing later on a
        // missing session.
        runBlocking { AuthService(app).login("vendedor1", "senha123") }.getOrThrow()
        app.sessionManager.startSession()
    }

    /**
     * Espera a condição dando tempo às threads do OkHttp e rodando o que foi postado na thread principal;
     * o que volta da rede fora da thread principal (no teste, os efeitos da composição) é levado à composição.
     * Com o relógio do Compose dado, cada volta avança um quadro: com um StandardTestDispatcher nos efeitos, é ele que os roda
     */
    fun waitFor(clock: MainTestClock? = null, condition: () -> Boolean) {
        // The deadline is wall-clock time, because network replies arrive on real OkHttp threads.
        val deadline = System.currentTimeMillis() + 10_000
        while (true) {
            // Sends snapshot writes made off the main thread so the composition sees them.
            Snapshot.sendApplyNotifications()
            shadowOf(Looper.getMainLooper()).idle()
            clock?.advanceTimeByFrame()
            if (condition()) return
            // Checked after the condition, so a condition met on the last pass still succeeds.
            check(System.currentTimeMillis() < deadline) { "Condição não satisfeita em 10 s" }
            // Gives the OkHttp threads time between passes without busy spinning.
            Thread.sleep(20)
        }
    }

    companion object {
        /**
         * Relative to the working directory, like the start screenshots.
         */
        val SEED = File("stubs/data/seed.json")

        /** A semente do servidor com uma mudança */
        fun seed(change: (String) -> String): File =
            File.createTempFile("seed", ".json").apply { writeText(change(SEED.readText())); deleteOnExit() }
    }
}
