package com.ab.app

import android.content.ComponentName
import androidx.activity.ComponentActivity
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
 * AndroidViewModel factory, the toast) would carry over from the test before. This rule, put outside the compose rule,
 * gives each test the state of a fresh app start, registers the ComponentActivity that createComposeRule hosts its
 * content in (the app's manifest does not declare it) and runs the replacement server that `ab.api.url` points at.
 */
class AppTestRule(private val seed: File = File("stubs/data/seed.json")) : TestRule {
    val app: ABApplication get() = ApplicationProvider.getApplicationContext()
    lateinit var server: ApiStubServer

    override fun apply(base: Statement, description: Description) = object : Statement() {
        override fun evaluate() {
            clearSingletons()
            ABApplication::class.java.getDeclaredField("sessionManager").apply { isAccessible = true }
                .set(app, SessionManager.getInstance(app))
            app.activityTracker.initialize(app, app.sessionManager)
            ToastManager.dismissToast()
            shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
            server = ApiStubServer(seed).start()
            System.setProperty("ab.api.url", server.url)
            try {
                base.evaluate()
            } finally {
                server.stop()
                clearSingletons() // nor reach the tests after it, some of which do not use this rule
            }
        }
    }

    // FileProvider's cache keeps the cache directory of the test that first used it
    private fun clearSingletons() {
        clear(ViewModelProvider.AndroidViewModelFactory::class.java, "_instance")
        clear(SessionManager::class.java, "INSTANCE")
        clear(WoyouPrinter::class.java, "instance")
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    private fun clear(type: Class<*>, field: String) = type.getDeclaredField(field).apply { isAccessible = true }.set(null, null)

    /** Sessão aberta com o vendedor1 da semente, como depois do login */
    fun loginSeller() {
        runBlocking { AuthService(app).login("vendedor1", "senha123") }.getOrThrow()
        app.sessionManager.startSession()
    }
}
