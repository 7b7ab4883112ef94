/*
 * Checks AuthViewModel's login, restore and logout together with SessionManager. It also checks
 * UpdateService's version comparison and the dates RegionDateAvailableService builds from the
 * seeded region's draws. Login runs asynchronously, so the test waits for its callback or error
 * state through appRule.waitFor.
 */
package com.ab.app.viewModel

import com.ab.app.AppTestRule
import com.ab.app.services.RegionDateAvailableService
import com.ab.app.services.SessionManager
import com.ab.app.services.UpdateService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar
import java.util.TimeZone
import java.util.UUID

/** View models e serviços do app contra o servidor substituto */
@RunWith(RobolectricTestRunner::class)
class AppViewModelsTest {
    @get:Rule val appRule = AppTestRule()
    private val app get() = appRule.app
    private val region = UUID.fromString("ec09ba2b-4593-4651-a035-a336c9890a3f")
    private val federal = "FEDERAL"

    @Test fun loginRememberedRestoredAtStartAndLogout() {
        // Logging out first makes the first view model start with no authenticated seller.
        SessionManager.getInstance(app).logout()
        val auth = AuthViewModel(app)
        assertNull(auth.authenticatedSeller.value)
        var loggedIn = false
        // The login asks to be remembered. A wrong password leaves the callback unused and sets
        // the error text.
        auth.login("vendedor1", "errada", true) { loggedIn = true }
        appRule.waitFor { auth.errorMessage.value != null }
        assertEquals("Usuário ou senha inválida", auth.errorMessage.value)

        auth.login("vendedor1", "senha123", true) { loggedIn = true }
        appRule.waitFor { loggedIn }
        SessionManager.getInstance(app).startSession()
        assertEquals("Banca do Centro", auth.authenticatedSeller.value?.name)

        // A new view model built after the successful login finds the seller and the username
        // already saved. It counts as initialized and authenticated.
        val next = AuthViewModel(app)
        assertTrue(next.isInitialized.value && next.isAuthenticated())
        assertEquals("Banca do Centro", next.authenticatedSeller.value?.name)
        assertEquals("vendedor1", next.getSavedUsername())

        next.logout()
        SessionManager.getInstance(app).logout()
        // After logout the seller is gone, but the remembered username stays.
        val afterLogout = AuthViewModel(app)
        assertNull(afterLogout.authenticatedSeller.value)
        assertEquals("vendedor1", afterLogout.getSavedUsername())
    }

    @Test fun updateFoundOnlyWhenServerVersionIsNewer() {
        assertEquals(2, runBlocking { UpdateService(app).checkForUpdates() }?.versionCode)
        // This restarts the server with the seed text "versionCode": 2 changed to 1. The replace
        // only takes effect while the seed keeps that exact spacing.
        appRule.startServer(AppTestRule.seed { it.replace("\"versionCode\": 2", "\"versionCode\": 1") })
        assertNull(runBlocking { UpdateService(app).checkForUpdates() })
    }

    @Test fun availableDatesFollowTheRegionsDrawDays() {
        val dates = runBlocking { RegionDateAvailableService(app).getAvailableDatesForRegion(region) }.datesAvailable
        // There are 14 dates, each read in the São Paulo zone. FEDERAL appears only on Wednesday
        // and Saturday, PT-RIO 14H on every day but Sunday, and PT-RIO 18H on every day.
        assertEquals(14, dates.size)
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("America/Sao_Paulo"))
        dates.forEach { date ->
            calendar.time = date.date
            val day = calendar.get(Calendar.DAY_OF_WEEK)
            val draws = date.lotteries.flatMap { lottery -> lottery.details.map { "${lottery.description} ${it.description}" } }
            assertEquals(day == Calendar.WEDNESDAY || day == Calendar.SATURDAY, draws.any { it.startsWith(federal) })
            assertEquals(day != Calendar.SUNDAY, "PT-RIO 14H" in draws)
            assertTrue("PT-RIO 18H" in draws)
        }
    }
}
