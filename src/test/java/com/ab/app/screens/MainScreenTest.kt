/*
 * Exercises AppMainScreen with a seller logged in by appRule.loginSeller, which runs after the
 * rule chain has started AppTestRule. Bets are posted straight to the server through ABApiService,
 * before or during a test. The screen's figures are then checked as pt-BR currency strings built
 * by brl. One test follows today's figures after a refresh and then a custom period in the
 * previous month; the other clicks each card and records which navigation callback fired.
 */
package com.ab.app.screens

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ab.app.AppTestRule
import com.ab.app.dataClass.ABApi.BetNumber
import com.ab.app.dataClass.ABApi.BetRequest
import com.ab.app.services.ABApi.ABApiService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.math.BigDecimal
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.UUID

/** Painel principal do vendedor contra o servidor substituto */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private val composeRule = createComposeRule()
    private val appRule = AppTestRule()
    @get:Rule val rules: RuleChain = RuleChain.outerRule(appRule).around(composeRule)
    private val region = UUID.fromString("ec09ba2b-4593-4651-a035-a336c9890a3f")
    private val seller = UUID.fromString("0f8fad5b-d9cb-469f-a165-70867728950e")

    @Before fun login() = appRule.loginSeller()

    /**
     * Uses the pt-BR currency format, so "10.00" becomes text like R$ 10,00, the form the waits
     * below compare against.
     */
    private fun brl(v: String) = NumberFormat.getCurrencyInstance(Locale("pt", "BR")).format(BigDecimal(v))

    /**
     * Passes only once every given text is present at the same time.
     */
    private fun waitForText(vararg texts: String) = composeRule.waitUntil(10_000) {
        texts.all { composeRule.onAllNodesWithText(it).fetchSemanticsNodes().isNotEmpty() }
    }

    /** Milhar no PT-RIO 14H de hoje, montada como o Bet.toBetRequest do app */
    private fun sendBet(value: String) = runBlocking {
        // The date comes from São Paulo's calendar, but SimpleDateFormat parses the 14:00 time in
        // the JVM's default time zone.
        val today = LocalDate.now(ZoneId.of("America/Sao_Paulo"))
        val draw = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse("${today}T14:00:00")!!
        val v = BigDecimal(value)
        // The single number carries the whole value v, so the bet total and the sum of its numbers
        // always agree.
        ABApiService().sendBetRequest(listOf(BetRequest(region, seller, draw, v, listOf(BetNumber("1234", v, BigDecimal(4000),
            BigDecimal(20000), UUID.fromString("daa95a3b-110f-4027-8e7d-7110e1a93bb3"), "Place1", 1,
            UUID.fromString("37526b94-6304-4d39-b9af-732d986e01fb"), null, null, null)))))
    }

    @Test fun figuresOfTodayChangeAfterABetAndFollowThePeriod() {
        sendBet("10.00")
        // The bet is sent before setContent, so the first load already includes 10.00, with 2.00
        // commission and 10.00 − 2.00 = 8.00 balance.
        composeRule.setContent { AppMainScreen(onNavigateToBet = {}, betViewModel = viewModel(), themeViewModel = viewModel()) }
        // Vendas, comissão (20%) e saldo atual de hoje
        waitForText(brl("10.00"), brl("2.00"), brl("8.00"))

        // Adds 5.00 to the earlier 10.00: sales 15.00, 20% commission 3.00, balance 15.00 − 3.00 =
        // 12.00, shown after the refresh below.
        sendBet("5.00")
        composeRule.onNodeWithContentDescription("Atualizar").performClick()
        waitForText(brl("15.00"), brl("3.00"), brl("12.00"))

        // Período passado (sem vendas): dias 10 e 12 do mês anterior nos seletores de data
        val month = LocalDate.now(ZoneId.of("America/Sao_Paulo")).minusMonths(1)
        // The period button shows the current choice, and clicking it opens the list of periods.
        composeRule.onNodeWithText("Período: HOJE").performClick()
        composeRule.onNodeWithText("PERSONALIZADO").performClick()
        // Two picker rounds, first day 10 and then day 12. Each round clicks back one month, so
        // the code assumes every picker opens on the current month.
        for (day in listOf(10, 12)) {
            composeRule.onNodeWithContentDescription("Change to previous month").performClick()
            // Matched by substring on the month name, day and year written in US English.
            composeRule.onNodeWithText(month.withDayOfMonth(day).format(DateTimeFormatter.ofPattern("MMMM d, yyyy", Locale.US)), substring = true).performClick()
            composeRule.onNodeWithText("Confirmar").performClick()
        }
        // With mm as the MM/yyyy text, the range label reads 10/mm - 12/mm.
        val mm = month.format(DateTimeFormatter.ofPattern("MM/yyyy"))
        waitForText("10/$mm - 12/$mm")
        // Today's 15.00 disappearing shows the figures were reloaded for the past period.
        composeRule.waitUntil(10_000) { composeRule.onAllNodesWithText(brl("15.00")).fetchSemanticsNodes().isEmpty() }
        composeRule.onNodeWithText("Período: PERSONALIZADO").assertExists()
        composeRule.onNodeWithText("0").assertExists() // quantidade de apostas
    }

    @Test fun eachCardLeadsToItsDestination() {
        val visited = mutableListOf<String>()
        composeRule.setContent {
            AppMainScreen(
                onNavigateToBet = { visited += "bet" }, betViewModel = viewModel(), themeViewModel = viewModel(),
                onNavigateToSellerBets = { visited += "seller_bets" }, onNavigateToResults = { visited += "results" },
                onNavigateToModalities = { visited += "modalities" }, onNavigateToCash = { visited += "cash" },
                onNavigateToRepeatBet = { visited += "repeat_bet" }
            )
        }
        // Cards are clicked in this order, and performScrollTo brings lower cards into view before
        // each click.
        for (card in listOf("Nova Aposta", "Apostas", "Resultados", "Configurações", "Caixa", "Repetir Aposta")) {
            composeRule.onNodeWithText(card).performScrollTo().performClick()
        }
        // Calling waitForIdle inside the condition lets pending clicks be handled before the count
        // is checked; six clicks must give six entries.
        composeRule.waitUntil(10_000) { composeRule.waitForIdle(); visited.size == 6 }
        // Each callback must fire exactly once and in click order.
        assertEquals(listOf("bet", "seller_bets", "results", "modalities", "cash", "repeat_bet"), visited)
    }
}
