package com.ab.app

import android.app.Application
import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.ab.app.services.SessionManager
import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runners.model.Statement
import org.robolectric.Shadows.shadowOf

/**
 * Put outside the compose rule. createComposeRule hosts its content in ComponentActivity, which the app's
 * manifest does not declare: it is registered with Robolectric's package manager first. Robolectric gives each
 * test a new Application, but process-wide singletons keep the one they were made with (AndroidViewModelFactory's
 * instance would hand AndroidViewModels an earlier test's Application, FileProvider's cache an earlier cache
 * directory); they are cleared before and after.
 */
class FreshAppHost : TestRule {
    override fun apply(base: Statement, description: Description) = object : Statement() {
        override fun evaluate() {
            val app = ApplicationProvider.getApplicationContext<Application>()
            shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
            clearSingletons()
            try {
                base.evaluate()
            } finally {
                clearSingletons()
            }
        }
    }

    private fun clearSingletons() {
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
        SessionManager::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }
}
