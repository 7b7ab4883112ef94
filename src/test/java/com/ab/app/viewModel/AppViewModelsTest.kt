package com.ab.app.viewModel

import com.ab.app.AppTestRule
import com.ab.app.dataClass.ABApi.BetNumber
import com.ab.app.dataClass.ABApi.BetRequest
import com.ab.app.services.ABApi.ABApiService
import com.ab.app.services.RegionDateAvailableService
import com.ab.app.services.SessionManager
import com.ab.app.services.UpdateService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.ZoneId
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
        SessionManager.getInstance(app).logout()
        val auth = AuthViewModel(app)
        assertNull(auth.authenticatedSeller.value)
        var loggedIn = false
        auth.login("vendedor1", "errada", true) { loggedIn = true }
        appRule.waitFor { auth.errorMessage.value != null }
        assertEquals("Usuário ou senha inválida", auth.errorMessage.value)

        auth.login("vendedor1", "senha123", true) { loggedIn = true }
        appRule.waitFor { loggedIn }
        SessionManager.getInstance(app).startSession()
        assertEquals("Banca do Centro", auth.authenticatedSeller.value?.name)

        val next = AuthViewModel(app)
        assertTrue(next.isInitialized.value && next.isAuthenticated())
        assertEquals("Banca do Centro", next.authenticatedSeller.value?.name)
        assertEquals("vendedor1", next.getSavedUsername())

        next.logout()
        SessionManager.getInstance(app).logout()
        val afterLogout = AuthViewModel(app)
        assertNull(afterLogout.authenticatedSeller.value)
        assertEquals("vendedor1", afterLogout.getSavedUsername())
    }

    @Test fun betLoadedByPinIsKept() {
        val api = ABApiService()
        val today = LocalDate.now(ZoneId.of("America/Sao_Paulo"))
        val draw = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse("${today}T14:00:00")!!
        val milhar = UUID.fromString("daa95a3b-110f-4027-8e7d-7110e1a93bb3")
        val pt14h = UUID.fromString("37526b94-6304-4d39-b9af-732d986e01fb")
        val seller = UUID.fromString("0f8fad5b-d9cb-469f-a165-70867728950e")
        val sent = runBlocking {
            api.sendBetRequest(listOf(BetRequest(region, seller, draw, BigDecimal("7.00"), listOf(
                BetNumber("1234", BigDecimal("5.00"), BigDecimal.ZERO, BigDecimal.ZERO, milhar, "Place1", 1, pt14h, null, null, null),
                BetNumber("5678", BigDecimal("2.00"), BigDecimal.ZERO, BigDecimal.ZERO, milhar, "Place1", 1, pt14h, null, null, null)))))
        }.single()

        val betViewModel = BetViewModel()
        assertTrue(runBlocking { betViewModel.loadBetFromPin(sent.qrCode!!, region) })
        val numbers = betViewModel.betState.value.model.numbers
        assertEquals(listOf("1234" to "5.00", "5678" to "2.00"), numbers.map { it.number to it.value.setScale(2).toPlainString() })
        assertFalse(runBlocking { BetViewModel().loadBetFromPin("NAOEXISTE1", region) })
    }

    @Test fun updateFoundOnlyWhenServerVersionIsNewer() {
        assertEquals(2, runBlocking { UpdateService(app).checkForUpdates() }?.versionCode)
        appRule.startServer(AppTestRule.seed { it.replace("\"versionCode\": 2", "\"versionCode\": 1") })
        assertNull(runBlocking { UpdateService(app).checkForUpdates() })
    }

    @Test fun availableDatesFollowTheRegionsDrawDays() {
        val dates = runBlocking { RegionDateAvailableService(app).getAvailableDatesForRegion(region) }.datesAvailable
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
