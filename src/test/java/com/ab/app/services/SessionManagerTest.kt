/*
 * Checks SessionManager's 24-hour inactivity timeout in two ways. The first is while the app runs,
 * by advancing Robolectric's main looper clock. The second is at start, from a last_activity time
 * left in session_prefs. freshManager restarts the app through AppTestRule, so a new manager is
 * built and reads those preferences.
 */
package com.ab.app.services

import android.content.Context
import android.os.Looper
import com.ab.app.AppTestRule
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SessionManagerTest {
    @get:Rule val appRule = AppTestRule()
    private val context get() = appRule.app

    // O SessionManager de um app aberto agora
    private fun freshManager(): SessionManager {
        appRule.restartApp()
        return context.sessionManager
    }

    @Test fun sessionExpiresAfter24HoursWithoutActivity() {
        val manager = freshManager()
        manager.startSession()
        assertTrue(manager.isSessionValid())
        // 23 hours plus 1 hour and 1 second makes 24:00:01, just past the limit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(23))
        assertFalse(manager.sessionExpiredByTimeout.value)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1).plusSeconds(1))
        assertTrue(manager.sessionExpiredByTimeout.value)
        assertFalse(manager.isSessionValid())
    }

    @Test fun sessionLeftOpenPastTimeoutExpiresAtStart() {
        // commit writes synchronously, so the values are in place before the restart. 25 hours ago
        // is past the 24-hour limit.
        context.getSharedPreferences("session_prefs", Context.MODE_PRIVATE).edit()
            .putBoolean("is_logged_in", true)
            .putLong("last_activity", System.currentTimeMillis() - Duration.ofHours(25).toMillis())
            .commit()
        val manager = freshManager()
        assertTrue(manager.sessionExpiredByTimeout.value)
        assertFalse(manager.isLoggedIn.value)
    }
}
