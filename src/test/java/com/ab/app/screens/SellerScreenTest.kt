package com.ab.app.screens

import androidx.compose.ui.test.junit4.ComposeContentTestRule
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.ab.app.AppTestRule
import com.ab.app.dataClass.ABApi.BetNumber
import com.ab.app.dataClass.ABApi.BetRequest
import com.ab.app.dataClass.ABApi.BetResponse
import com.ab.app.services.ABApi.ABApiService
import com.ab.app.services.ToastManager
import kotlinx.coroutines.runBlocking
import org.junit.Before
import org.junit.Rule
import org.junit.rules.RuleChain
import java.math.BigDecimal
import java.time.LocalDate
import java.time.ZoneId
import java.util.Date
import java.util.UUID

/** Base dos testes das telas do vendedor: servidor substituto com o vendedor1 logado (ids da semente) */
abstract class SellerScreenTest(protected val compose: ComposeContentTestRule = createComposeRule()) {
    protected val appRule = AppTestRule()
    /**
     * appRule is the outer rule, so the server is up and the seller logged in before any content
     * is composed.
     */
    @get:Rule val rules: RuleChain = RuleChain.outerRule(appRule).around(compose)
    protected val sellerId: UUID = UUID.fromString("0f8fad5b-d9cb-469f-a165-70867728950e")
    private val regionId = UUID.fromString("ec09ba2b-4593-4651-a035-a336c9890a3f")
    private val milhar = UUID.fromString("daa95a3b-110f-4027-8e7d-7110e1a93bb3")
    protected val ptRio14h: UUID = UUID.fromString("37526b94-6304-4d39-b9af-732d986e01fb")

    @Before fun login() = appRule.loginSeller()

    /** Milhar na cabeça do PT-RIO 14H de hoje (e outros números), montada como o ABBetViewModel a envia (a cabeça do resultado de hoje é 4821) */
    protected fun sendBet(number: String, vararg others: BetNumber): BetResponse = runBlocking {
        // The day is today's in São Paulo, but 14:00 is taken in the JVM default zone.
        val draw = LocalDate.now(ZoneId.of("America/Sao_Paulo")).atTime(14, 0).atZone(ZoneId.systemDefault()).toInstant()
        // The request total is the sum of every betValue, so extra numbers raise it.
        val numbers = listOf(BetNumber(number, BigDecimal("1.00"), BigDecimal.ZERO, BigDecimal.ZERO, milhar, "Place1", 1, ptRio14h, null, null, null)) + others
        // One request must bring back exactly one response, or single() throws.
        ABApiService().sendBetRequest(listOf(BetRequest(regionId, sellerId, Date.from(draw), numbers.sumOf { it.betValue }, numbers)))
    }.single()

    protected fun waitFor(condition: () -> Boolean) = appRule.waitFor(compose.mainClock, condition)

    /**
     * Passes once at least count nodes match the text, whole text unless substring is true.
     */
    protected fun waitText(text: String, count: Int = 1, substring: Boolean = false) =
        waitFor { compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().size >= count }

    /** O aviso que a tela pede ao app (o UnifiedToast do app o mostra e o fecha sozinho) */
    protected fun waitToast(message: String) = waitFor { compose.waitForIdle(); ToastManager.currentToast.value?.message == message }

    /**
     * onNodeWithText fails at once if the node is absent, so the text is awaited first.
     */
    protected fun click(text: String) {
        waitText(text)
        compose.onNodeWithText(text).performClick()
    }
}
