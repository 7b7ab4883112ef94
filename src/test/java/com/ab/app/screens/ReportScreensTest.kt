/*
 * Drives ResultsScreen, CashScreen and ModalitiesScreen on a tall screen, with a seller logged in
 * before each test. Bets and cash transactions are posted straight to the server through
 * ABApiService, so each screen must show figures derived from data the test controls. That data is
 * a 5.00 bet of which one number wins 4000.00, plus entries made today and three days ago. The
 * printer test restarts the server with extra results and captures what the app writes to a paired
 * Bluetooth device. Helpers wait up to ten seconds for text and scroll the single scrollable node
 * to a target.
 */
package com.ab.app.screens

import android.Manifest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import com.ab.app.AppTestRule
import com.ab.app.components.PrinterTestSupport
import com.ab.app.dataClass.ABApi.BetNumber
import com.ab.app.dataClass.ABApi.BetRequest
import com.ab.app.dataClass.FinancialTransactionTypeEnum
import com.ab.app.dataClass.FinancialTransactionsInsertRequest
import com.ab.app.services.ABApi.ABApiService
import com.ab.app.viewModel.ThemeViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.rules.RuleChain
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.UUID

/** Telas de resultados, caixa e modalidades contra o servidor substituto, com o vendedor1 logado */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class ReportScreensTest {
    private val appRule = AppTestRule()
    private val composeRule = createComposeRule()
    @get:Rule val rules: RuleChain = RuleChain.outerRule(appRule).around(composeRule)
    private val region = UUID.fromString("ec09ba2b-4593-4651-a035-a336c9890a3f")
    private val seller = UUID.fromString("0f8fad5b-d9cb-469f-a165-70867728950e")
    private val milhar = UUID.fromString("daa95a3b-110f-4027-8e7d-7110e1a93bb3")
    private val pt14h = UUID.fromString("37526b94-6304-4d39-b9af-732d986e01fb")
    /**
     * Every date the tests build derives from this São Paulo date.
     */
    private val today = LocalDate.now(ZoneId.of("America/Sao_Paulo"))

    @Before fun login() = appRule.loginSeller()

    // Aposta de hoje no PT-RIO 14H: "4821" acerta a milhar do 1º prêmio de hoje (R$ 1,00 × 4000), "1111" não
    private fun betToday() = runBlocking {
        // The date part comes from São Paulo, while 14:00 is parsed in the JVM's default time
        // zone.
        val draw = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse("${today}T14:00:00")!!
        // The 5.00 total equals the two numbers' values, 1.00 + 4.00.
        ABApiService().sendBetRequest(listOf(BetRequest(region, seller, draw, BigDecimal("5.00"), listOf(
            BetNumber("4821", BigDecimal("1.00"), BigDecimal.ZERO, BigDecimal.ZERO, milhar, "Place1", 1, pt14h, null, null, null),
            BetNumber("1111", BigDecimal("4.00"), BigDecimal.ZERO, BigDecimal.ZERO, milhar, "Place1", 1, pt14h, null, null, null)))))
    }

    private fun transaction(day: LocalDate, type: FinancialTransactionTypeEnum, value: Double) = runBlocking {
        // Each transaction is stamped 10:00 on the given day.
        ABApiService().insertFinancialTransaction(FinancialTransactionsInsertRequest(seller, region, "${day}T10:00:00", "Lançamento", type, value))
    }

    private fun waitForText(text: String) =
        composeRule.waitUntil(timeoutMillis = 10_000) { composeRule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Needs exactly one scrollable node, which is scrolled until a node with the text is composed.
     */
    private fun scrollTo(text: String) = composeRule.onNode(hasScrollAction()).performScrollToNode(hasText(text))

    @Test fun resultsOfDateRangeListedAndOneOpensWithItsWinningTickets() {
        betToday()
        composeRule.setContent { ResultsScreen(onNavigateBack = {}, themeViewModel = ThemeViewModel()) }
        waitForText("PT-RIO")
        composeRule.onNodeWithText("Filtrar por data").performClick()
        // LocalDate.toString gives yyyy-MM-dd, the format the field labels ask for.
        composeRule.onNodeWithText("Data inicial (aaaa-mm-dd)").performTextReplacement(today.minusDays(1).toString())
        composeRule.onNodeWithText("Data final (aaaa-mm-dd)").performTextReplacement(today.toString())
        composeRule.onNodeWithText("Buscar").performClick()

        // Ontem e hoje: dois do PT-RIO 14H e um do 18H; o FEDERAL de anteontem fica de fora
        waitForText("PT-RIO - 18H")
        // The counts depend on the seed's results for yesterday and today.
        assertEquals(2, composeRule.onAllNodesWithText("PT-RIO - 14H").fetchSemanticsNodes().size)
        assertEquals(0, composeRule.onAllNodesWithText("FEDERAL - 20:00").fetchSemanticsNodes().size)

        // The card may sit below the visible area, so it is scrolled to before the click.
        scrollTo("Bilhetes premiados: 1")
        composeRule.onNodeWithText("Bilhetes premiados: 1").performClick()
        waitForText("Bilhete 100001 - Banca do Centro")
        // 4821 wins the first prize milhar: 1.00 × 4000 = 4000.00.
        composeRule.onNodeWithText("MILHAR 4821 (1P): ${formatCurrencyFromDouble(4000.0)}", substring = true).assertExists()
    }

    @Test fun resultOfChosenLotteryPrintsOnTheSellersBluetoothPrinter() {
        // The permission is granted on the application's shadow before the screen asks for it.
        shadowOf(PrinterTestSupport.app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        // single() requires exactly one paired device; SocketSink collects what the app writes to
        // it as text.
        val socket = PrinterTestSupport.SocketSink(PrinterTestSupport.pairDevices("Printer BT").single())
        // 50 resultados do PT-RIO mais novos que o do FEDERAL: a busca pela loteria escolhida ainda o traz
        val newer = (1..50).joinToString("") { """{ "id": "${UUID.randomUUID()}", "lotteryDetailId": "$pt14h", "daysAgo": 0, "numbers": ["1234"] }, """ }
        // The replace puts the 50 objects at the head of the seed's results array, and startServer
        // serves that data.
        appRule.startServer(AppTestRule.seed { it.replace("\"results\": [", "\"results\": [$newer") })
        composeRule.setContent { ResultsScreen(onNavigateBack = {}, themeViewModel = ThemeViewModel()) }
        waitForText("FEDERAL")
        // Choosing FEDERAL narrows the list to that lottery, even with 50 newer PT-RIO results.
        composeRule.onNodeWithText("FEDERAL").performClick()
        waitForText("FEDERAL - 20:00")
        // Só os resultados da loteria escolhida
        assertEquals(0, composeRule.onAllNodesWithText("PT-RIO - ", substring = true).fetchSemanticsNodes().size)
        composeRule.onNodeWithText("Imprimir").performClick()
        // O modal mostra o resultado escolhido e o vendedor1 ("Chinesa") imprime pelo Bluetooth
        composeRule.onNode(hasText("69184", substring = true) and hasAnyAncestor(isDialog())).assertExists()
        // Two nodes read Imprimir now; the dialog ancestor picks the modal's button.
        composeRule.onNode(hasText("Imprimir") and hasAnyAncestor(isDialog())).performClick()
        // Polls the captured text until both the point name and the result number have arrived.
        appRule.waitFor { "Ponto: Ponto Centro" in socket.text() && "69184" in socket.text() }
        // The printed text has the lottery name on its own line and the time after Lancado.
        assertTrue(socket.text().contains("FEDERAL\n") && socket.text().contains("Lancado: 20:00"))
    }

    /**
     * Opens the picker through the button whose text contains the label, goes back at most one
     * month, clicks the day by its full US English text and confirms with OK. Dates more than one
     * month back cannot be reached.
     */
    private fun pickDate(button: String, date: LocalDate) {
        composeRule.onNodeWithText(button, substring = true).performClick()
        if (date.month != today.month) composeRule.onNodeWithContentDescription("Change to previous month").performClick()
        composeRule.onNodeWithText(date.format(DateTimeFormatter.ofPattern("EEEE, MMMM d, yyyy", Locale.US))).performClick()
        composeRule.onNodeWithText("OK").performClick()
    }

    @Test fun cashReportForTodayAndForSevenDaysAddsUp() {
        betToday()
        transaction(today.minusDays(3), FinancialTransactionTypeEnum.ENTRADA, 100.0)
        transaction(today, FinancialTransactionTypeEnum.ENTRADA, 50.0)
        transaction(today, FinancialTransactionTypeEnum.SAIDA, 20.0)
        composeRule.setContent { CashScreen(onNavigateBack = {}, themeViewModel = ThemeViewModel()) }

        // Anterior, vendas, comissão (20%), prêmios, enviado, recebido e saldo final (saldo de hoje no servidor),
        // depois do saldo da carteira no cabeçalho
        fun values() = composeRule.onAllNodesWithText("R$", substring = true).fetchSemanticsNodes()
            .map { it.config[SemanticsProperties.Text].joinToString() }.takeLast(7)
        // Compares the last seven R$ texts, the report rows after the wallet header, with the
        // expected values. The wait is wrapped in runCatching so a timeout falls through to
        // assertEquals, which then shows both lists.
        fun assertValues(vararg expected: Double) {
            val texts = expected.map { formatCurrencyFromDouble(it) }
            runCatching { composeRule.waitUntil(timeoutMillis = 10_000) { values() == texts } }
            assertEquals(texts, values())
        }
        // Today: previous 100.00 from the entry three days ago, sales 5.00, commission 1.00 (20%
        // of 5.00), prizes 4000.00, sent 50.00 (ENTRADA), received 20.00 (SAIDA) and a final
        // 134.00.
        assertValues(100.0, 5.0, 1.0, 4000.0, 50.0, 20.0, 134.0)

        // HOJE is the period button's current label, and clicking it opens the choices.
        composeRule.onNodeWithText("HOJE").performClick()
        composeRule.onNodeWithText("7 DIAS").performClick()
        // Seven days take in the entry from three days ago, so previous is 0.00 and sent is 100.00
        // + 50.00 = 150.00. The final stays 134.00 because it is today's balance.
        assertValues(0.0, 5.0, 1.0, 4000.0, 150.0, 20.0, 134.0)

        // Período escolhido no calendário: de 3 dias atrás até ontem só tem a entrada de R$ 100,00
        composeRule.onNodeWithText("7 DIAS").performClick()
        composeRule.onNodeWithText("PERSONALIZADO").performClick()
        pickDate("De: ", today.minusDays(3))
        pickDate("Até: ", today.minusDays(1))
        // Only the 100.00 entry falls in the range, so sales, commission, prizes and received are
        // all zero.
        assertValues(0.0, 0.0, 0.0, 0.0, 100.0, 0.0, 134.0)
    }

    @Test fun modalitiesOfTheRegionListed() {
        composeRule.setContent { ModalitiesScreen({}, ThemeViewModel(), {}, {}) }
        waitForText("MILHAR")
        // Index 0 is used because several modalities can show the same price, and the test needs
        // only one.
        composeRule.onAllNodesWithText("Preço: ${formatCurrencyFromDouble(4000.0)}")[0].assertExists()
        composeRule.onAllNodesWithText("Prêmio máximo: ${formatCurrencyFromDouble(20000.0)}")[0].assertExists()
        // DEZENA INVERTIDA sits lower in the list. Its 30.00 price must match a single node, as
        // onNodeWithText requires.
        scrollTo("DEZENA INVERTIDA")
        composeRule.onNodeWithText("Preço: ${formatCurrencyFromDouble(30.0)}").assertExists()
    }
}
