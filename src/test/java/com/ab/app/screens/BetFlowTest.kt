/*
 * Drives the bet screens through a NavHost built like the app's, using real view models against
 * appRule's server. The server's seed is edited so that PT-RIO 18H stops taking bets at 00:00.
 * Most tests either build a bet through each screen or prepare one in BetViewModel and start at
 * the date screen. They then check what the server stored, the totals shown or the refusal
 * messages. The last test calls validateBettingTime directly with hand-built Bet and
 * RegionLotteryParameter objects.
 */
package com.ab.app.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.ab.app.AppTestRule
import com.ab.app.MainActivityAppNavigationLoggedInBetChoseNumbersScreenRoute
import com.ab.app.MainActivityAppNavigationLoggedInBetChosePlacingParametersScreenRoute
import com.ab.app.MainActivityAppNavigationLoggedInBetChosePlacingScreenRoute
import com.ab.app.MainActivityAppNavigationLoggedInBetChoseValueScreenRoute
import com.ab.app.MainActivityAppNavigationLoggedInBetConfirmRoute
import com.ab.app.dataClass.Bet
import com.ab.app.dataClass.DateAvailable
import com.ab.app.dataClass.Lottery
import com.ab.app.dataClass.LotteryDetail
import com.ab.app.dataClass.Modality
import com.ab.app.dataClass.Place
import com.ab.app.dataClass.RegionLotteryParameter
import com.ab.app.dataClass.ValueType
import com.ab.app.viewModel.AuthViewModel
import com.ab.app.viewModel.BetViewModel
import com.ab.app.viewModel.ThemeViewModel
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.rules.RuleChain
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.math.BigDecimal
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.UUID

/** A aposta montada tela a tela, com os view models reais, contra o servidor substituto */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w480dp-h1600dp")
class BetFlowTest {
    // Semente com o PT-RIO 18H (todos os dias) já fechado hoje: aceita apostas até 00:00
    private val appRule = AppTestRule(AppTestRule.seed { it.replace("\"maxHourToAcceptBet\": \"17:50:00\"", "\"maxHourToAcceptBet\": \"00:00:00\"") })
    private val server get() = appRule.server
    private val compose = createComposeRule(effectContext = StandardTestDispatcher())
    @get:Rule val rules: RuleChain = RuleChain.outerRule(appRule).around(compose)
    /**
     * Every date in this class is taken in São Paulo.
     */
    private val zone = ZoneId.of("America/Sao_Paulo")
    private val milhar = Modality(UUID.fromString("daa95a3b-110f-4027-8e7d-7110e1a93bb3"), "MILHAR", 4)

    @Before fun login() = appRule.loginSeller()

    /**
     * Gives the day label as dd/MM/yyyy; day(0) is today and day(1) is tomorrow.
     */
    private fun day(plusDays: Long) = LocalDate.now(zone).plusDays(plusDays).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"))

    /** As telas da aposta numa NavHost como a do app; o vendedor e a região vão para a aposta como na tela principal */
    private fun flow(start: String, prepare: BetViewModel.() -> Unit = {}) = compose.setContent {
        // The view models come from the test activity's store, so every destination below shares
        // the same instances.
        val authViewModel: AuthViewModel = viewModel()
        val betViewModel: BetViewModel = viewModel()
        val themeViewModel: ThemeViewModel = viewModel()
        val nav = rememberNavController()
        // remember runs this block on the first composition only, so the ids and prepare are
        // applied once, not on every recomposition.
        remember {
            // login() must already have saved the seller; !! fails the test otherwise.
            authViewModel.authenticatedSeller.value!!.let {
                betViewModel.sellerId = UUID.fromString(it.id)
                betViewModel.regionId = UUID.fromString(it.regionId)
            }
            betViewModel.prepare()
        }
        NavHost(nav, startDestination = start) {
            composable("mainscreen") { Text("Tela principal") }
            composable("betchosemodalityscreen") {
                BetChoseModalityScreen(
                    Modifier, { nav.navigate("betchoseplacingscreen") }, { nav.navigate("mainscreen") },
                    { nav.navigate("betchoseplacingscreen") }, betViewModel, {}, themeViewModel, {}
                )
            }
            // The route function returns the destination's content, which is called here with the
            // scope and entry; the lines below pass it as content directly.
            composable("betchoseplacingscreen") { MainActivityAppNavigationLoggedInBetChosePlacingScreenRoute(betViewModel, {}, themeViewModel, nav)(this, it) }
            composable("betchoseplacingparametersscreen", content = MainActivityAppNavigationLoggedInBetChosePlacingParametersScreenRoute(betViewModel, {}, themeViewModel, nav))
            composable("betchosenumbersscreen", content = MainActivityAppNavigationLoggedInBetChoseNumbersScreenRoute(betViewModel, {}, themeViewModel, nav))
            composable("betchosevaluescreen", content = MainActivityAppNavigationLoggedInBetChoseValueScreenRoute(betViewModel, {}, themeViewModel, nav))
            composable("betconfirm", content = MainActivityAppNavigationLoggedInBetConfirmRoute(betViewModel, themeViewModel, {}, nav))
            composable("betchosedateavailablerscreen") {
                BetChoseDateAvailableScreen(
                    Modifier, { nav.navigate("betprevisualization") }, { nav.navigate("betconfirm") }, betViewModel, {}, themeViewModel, {}
                )
            }
            composable("betprevisualization") {
                BetPreVisualizationScreen(
                    betViewModel, authViewModel, themeViewModel, { nav.navigate("betchosedateavailablerscreen") },
                    { nav.navigate("mainscreen") }, {}, {}, { nav.navigate("betchosemodalityscreen") }
                )
            }
        }
    }

    /**
     * Polls for up to 10 s until some node has the text, or contains it when substring is true.
     */
    private fun waitText(text: String, substring: Boolean = false) = compose.waitUntil(10_000) {
        compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * Waiting before and idling after the click lets the previous screen settle and the click's
     * effects finish before the next step.
     */
    private fun click(text: String) {
        waitText(text)
        compose.onNodeWithText(text).performClick()
        compose.waitForIdle()
    }

    // Teclado de valor: os dígitos entram pelos centavos
    private fun typeValue(cents: String) {
        waitText("Digite o valor da Aposta")
        // Each digit is a key press; for example, "250" ends up as 2.50, as the first test checks
        // against the stored amount.
        cents.forEach { click(it.toString()) }
        click("Confirmar")
    }

    /** Um jogo pelas telas: modalidade, colocação, números e valor (cada número ou total) */
    private fun game(modality: String, numbers: List<String>, cents: String, each: Boolean) {
        click(modality)
        // "1P" is chosen as the placing for every game.
        click("1P")
        numbers.forEach {
            waitText("Adicionar")
            // Each number goes into the text field on the numbers screen and is then added.
            compose.onNode(hasSetTextAction()).performTextInput(it)
            click("Adicionar")
        }
        click(NEXT)
        typeValue(cents)
        click(if (each) "Cada Número" else "Total")
        // "Confirmar Aposta" shows that the game is complete.
        waitText("Confirmar Aposta")
    }

    // Data e sorteio na tela de datas, até a pré-visualização
    private fun chooseDraw(date: String, draw: String) {
        click("Escolher Datas")
        click(date)
        click(draw)
        click("Confirmar")
        // "Pré-visualização" appears once the chosen draws are confirmed.
        waitText("Pré-visualização")
    }

    // Aposta de um jogo já montada no view model, para começar na tela de datas
    private fun BetViewModel.oneGame(value: String) {
        setCurrentModality(milhar)
        setCurrentPlacing(Place.Place1)
        setNumber("1234")
        setCurrentValueType(ValueType.Multiply, BigDecimal(value))
        Finish()
    }

    @Test fun oneGameBuiltThroughEveryStepIsStoredAndThePopupShowsItsPin() {
        flow("betchosemodalityscreen")
        game("MILHAR", listOf("1234"), "250", each = true)
        chooseDraw(day(1), "PT-RIO 18H")
        click("Confirmar Aposta")
        // waitForIdle inside the condition lets pending work run before each check of the server's
        // bets.
        compose.waitUntil(10_000) { compose.waitForIdle(); server.bets().size == 1 }
        val stored = server.bets().single()
        assertEquals(listOf("1234"), stored.numbers.map { it.number })
        // BigDecimal equality depends on scale, so the stored amount is set to two places before
        // it is compared.
        assertEquals(BigDecimal("2.50"), stored.amount.setScale(2))
        // The popup must show the PIN that the server stored.
        waitText(stored.pin)
    }

    @Test fun twoGamesAndASecondaryBetTotalRight() {
        flow("betchosemodalityscreen")
        // Milhar 1234 e 5678 a R$ 2,00 cada; + valendo centena (234, 678) a R$ 1,00 cada; dezena 12 com R$ 3,00 no total
        game("MILHAR", listOf("1234", "5678"), "200", each = true)
        click("+ Valendo")
        click("CENTENA")
        click("1P")
        typeValue("100")
        click("Cada Número")
        click("Novo Jogo")
        game("DEZENA", listOf("12"), "300", each = false)
        // 2 × 2.00 for the milhar numbers, plus 2 × 1.00 for the centena, plus 3.00 in total for
        // the dezena, comes to 9.00.
        waitText("Total: ${formatCurrency(BigDecimal("9.00"))}")
        // Dois sorteios (num dia que não é domingo, quando não há o 14H): o total dobra
        click("Escolher Datas")
        click(day(if (LocalDate.now(zone).plusDays(1).dayOfWeek == DayOfWeek.SUNDAY) 2 else 1))
        click("PT-RIO 14H")
        click("PT-RIO 18H")
        click("Confirmar")
        // Two draws at 9.00 each make R$ 18,00.
        waitText("R$ 18,00")
    }

    @Test fun aDrawPastItsHourIsRefusedWithItsName() {
        // The bet is built in the view model, so the test starts at the date screen.
        flow("betchosedateavailablerscreen") { oneGame("2") }
        // Today's 18H draw is already past its 00:00 closing hour in the edited seed.
        click(day(0))
        click("PT-RIO 18H")
        click("Confirmar")
        click("Confirmar Aposta")
        waitText("Sorteios encerrados")
        // The message names the draw, its date in parentheses and the closing hour.
        compose.onNodeWithText("PT-RIO 18H (${day(0)}): apostas encerradas às 00:00").assertExists()
        // A refused bet must not be stored.
        assertTrue(server.bets().isEmpty())
    }

    @Test fun aWalletTooSmallIsRefused() {
        // R$ 1.000,00 menos 20% de comissão passa do saldo de R$ 500,00
        flow("betchosedateavailablerscreen") { oneGame("1000") }
        click(day(1))
        click("PT-RIO 18H")
        click("Confirmar")
        click("Confirmar Aposta")
        // substring is used because the message may carry more text around these words.
        waitText("Saldo insuficiente", substring = true)
        assertTrue(server.bets().isEmpty())
    }

    @Test fun nextWithoutANumberStaysPut() {
        // A modality and a placing are set but no number.
        flow("betchosenumbersscreen") {
            setCurrentModality(milhar)
            setCurrentPlacing(Place.Place1)
        }
        click(NEXT)
        compose.onNodeWithText("Escolha os Números").assertExists()
        // The value screen's title must not appear.
        assertTrue(compose.onAllNodesWithText("Valor da Aposta").fetchSemanticsNodes().isEmpty())
    }

    // Sorteio de uma data, marcado
    private fun betOn(date: LocalDate, detailId: UUID) = Bet(
        UUID.randomUUID(), null, UUID.randomUUID(), lottery = null, dateTime = null, currentPlacing = null, currentPlacingParameter1 = null,
        currentPlacingParameter2 = null, currentPlacingParameter3 = null, currentValue = null, currentValueType = null, currentModality = null,
        currentSecondaryPlacing = null, currentSecondaryPlacingParameter1 = null, currentSecondaryPlacingParameter2 = null,
        currentSecondaryPlacingParameter3 = null, currentSecondaryModality = null, currentSecondaryValueType = null,
        dateAvailable = listOf(
            DateAvailable(
                UUID.randomUUID(), Date.from(date.atTime(12, 0).atZone(zone).toInstant()),
                listOf(Lottery(UUID.randomUUID(), "PT-RIO", listOf(LotteryDetail(detailId, "18H", UUID.randomUUID(), "PT-RIO", true)), false)),
                false
            )
        )
    )

    /**
     * Only the detail id, active and available vary; the other flags are all true and the hours
     * are near midnight, so tomorrow's noon draw passes when both flags are true.
     */
    private fun param(detailId: UUID, active: Boolean, available: Boolean) = RegionLotteryParameter(
        UUID.randomUUID(), "PT-RIO", detailId, "18H", true, true, true, true, true, true, true, active, "23:59:59", "23:50:00", available
    )

    @Test fun validateBettingTimeRefusesClosedDrawsAndPastDates() {
        val id = UUID.randomUUID()
        val today = LocalDate.now(zone)
        // Tomorrow is accepted when a parameter with the same detail id is both active and
        // available.
        assertTrue(validateBettingTime(betOn(today.plusDays(1), id), listOf(param(id, true, true))).first)
        assertFalse(validateBettingTime(betOn(today.plusDays(1), id), listOf(param(id, false, true))).first)
        assertFalse(validateBettingTime(betOn(today.plusDays(1), id), listOf(param(id, true, false))).first)
        // With no parameter for the draw, the bet is refused.
        assertFalse(validateBettingTime(betOn(today.plusDays(1), id), emptyList()).first)
        // Yesterday is refused even with a valid parameter, and the message begins with the draw's
        // name.
        val (valid, message) = validateBettingTime(betOn(today.minusDays(1), id), listOf(param(id, true, true)))
        assertFalse(valid)
        assertTrue(message.startsWith("PT-RIO 18H"))
    }

    private companion object {
        /**
         * The label of the button that moves to the next screen.
         */
        const val NEXT = "Avançar"
    }
}
