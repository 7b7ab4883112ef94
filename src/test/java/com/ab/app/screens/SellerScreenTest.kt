package com.ab.app.screens

import android.app.Application
import android.content.ComponentName
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.ab.app.dataClass.ABApi.BetNumber
import com.ab.app.dataClass.ABApi.BetRequest
import com.ab.app.dataClass.ABApi.BetResponse
import com.ab.app.services.ABApi.ABApiService
import com.ab.app.services.AuthService
import com.ab.app.services.SessionManager
import com.ab.app.services.ToastManager
import com.ab.stubs.ApiStubServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.robolectric.Shadows.shadowOf
import java.math.BigDecimal
import java.time.LocalDate
import java.time.ZoneId
import java.util.Date
import java.util.UUID

/** Base dos testes das telas do vendedor: servidor substituto com o vendedor1 logado (ids da semente) */
abstract class SellerScreenTest {
    protected val app: Application = ApplicationProvider.getApplicationContext()
    protected val compose = createComposeRule()

    // A atividade vazia do createComposeRule não está no manifesto do app: registrada antes de abrir
    @get:Rule val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        }
    }).around(compose)

    protected lateinit var server: ApiStubServer
    protected val sellerId: UUID = UUID.fromString("0f8fad5b-d9cb-469f-a165-70867728950e")
    private val regionId = UUID.fromString("ec09ba2b-4593-4651-a035-a336c9890a3f")
    private val milhar = UUID.fromString("daa95a3b-110f-4027-8e7d-7110e1a93bb3")
    private val ptRio14h = UUID.fromString("37526b94-6304-4d39-b9af-732d986e01fb")

    @Before fun startServer() {
        server = ApiStubServer().start()
        System.setProperty("ab.api.url", server.url)
        runBlocking { AuthService(app).login("vendedor1", "senha123") }.getOrThrow()
        SessionManager.getInstance(app).startSession()
        ToastManager.dismissToast()
    }

    @After fun stopServer() = server.stop()

    /** Milhar na cabeça do PT-RIO 14H de hoje, montada como o ABBetViewModel a envia (a cabeça do resultado de hoje é 4821) */
    protected fun sendBet(number: String): BetResponse = runBlocking {
        val draw = LocalDate.now(ZoneId.of("America/Sao_Paulo")).atTime(14, 0).atZone(ZoneId.systemDefault()).toInstant()
        val numbers = listOf(BetNumber(number, BigDecimal("1.00"), BigDecimal.ZERO, BigDecimal.ZERO, milhar, "Place1", 1, ptRio14h, null, null, null))
        ABApiService().sendBetRequest(listOf(BetRequest(regionId, sellerId, Date.from(draw), BigDecimal("1.00"), numbers)))
    }.single()

    /**
     * Espera a condição dando tempo às threads do OkHttp e rodando o que foi postado na thread principal;
     * o que volta da rede fora da thread principal (no teste, os efeitos da composição) é levado à composição
     */
    protected fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (true) {
            Snapshot.sendApplyNotifications()
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < deadline) { "Condição não satisfeita em 10 s" }
            Thread.sleep(20)
        }
    }

    protected fun waitText(text: String, count: Int = 1, substring: Boolean = false) =
        waitFor { compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().size >= count }

    /** O aviso que a tela pede ao app (o UnifiedToast do app o mostra e o fecha sozinho) */
    protected fun waitToast(message: String) = waitFor { compose.waitForIdle(); ToastManager.currentToast.value?.message == message }

    protected fun click(text: String) {
        waitText(text)
        compose.onNodeWithText(text).performClick()
    }
}
