/*
 * Tests the seller bets screen inside a NavHost built like the app's, with the scanner route
 * showing only a plain text. Bets are stored through the sendBet helper. The screen is then
 * checked for listing by period, lookup by PIN, cancellation and prize claims. The server's stored
 * bets are read to confirm the changes. The Compose rule uses a StandardTestDispatcher for
 * effects, and the screen is set to 1600dp high.
 */
package com.ab.app.screens

import androidx.compose.material3.Text
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.ab.app.MainActivityAppNavigationLoggedInSellerBetsRoute
import com.ab.app.services.ABApi.ABApiService
import com.ab.app.viewModel.ThemeViewModel
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.UUID

/** As apostas do vendedor: lista por período, consulta por PIN, cancelamento e resgate de prêmio */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
// Só a altura: com largura no qualificador, diálogo com campo de texto não fica ocioso no Robolectric (robolectric#8460)
@Config(qualifiers = "h1600dp")
class SellerBetsScreenTest : SellerScreenTest(createComposeRule(effectContext = StandardTestDispatcher())) {

    // A tela como a navegação do app a abre
    private fun open() = compose.setContent {
        val themeViewModel: ThemeViewModel = viewModel()
        val nav = rememberNavController()
        NavHost(nav, startDestination = "seller_bets") {
            composable("seller_bets") { MainActivityAppNavigationLoggedInSellerBetsRoute(themeViewModel, {}, nav)(this, it) }
            // A plain "Leitor" text marks the scanner route.
            composable("qr_scanner") { Text("Leitor") }
        }
    }

    @Test fun todaysBetsAreListedAndAnotherPeriodListsOthers() {
        val first = sendBet("1234")
        open()
        waitText("Bilhete ${first.nsu}")
        // A fresh bet shows the Ativo status.
        compose.onNodeWithText("Ativo").assertExists()
        // Stored after the first load; it is awaited after switching to 7 DIAS, which lists it
        // alongside the first bet.
        val later = sendBet("5678")
        // HOJE is the period button's current label, and it opens the period choices.
        compose.onNodeWithText("HOJE").performClick()
        click("7 DIAS")
        waitText("Bilhete ${later.nsu}")
        compose.onNodeWithText("Bilhete ${first.nsu}").assertExists()
    }

    @Test fun pinFindsItsBetAndUnknownPinIsTold() {
        val bet = sendBet("1234")
        open()
        click("Consultar por PIN")
        val field = compose.onNode(hasSetTextAction())
        field.performTextInput("zz9")
        field.performTextInput("-") // só letras e dígitos
        // Together with the input above: zz9 becomes ZZ9, so the field uppercases the input and
        // drops the dash.
        field.assert(hasText("ZZ9"))
        click("Consultar")
        waitText("Bilhete não encontrado com este PIN")
        // The real PIN typed in lowercase must still find its bet.
        field.performTextReplacement(bet.qrCode!!.lowercase())
        click("Consultar")
        waitText("BILHETE: ${bet.nsu}") // o bilhete no BetViewerPopup
    }

    @Test fun betIsCancelledAndShowsCancelled() {
        val bet = sendBet("1234")
        open()
        waitText("Bilhete ${bet.nsu}")
        click("Cancelar")
        // Confirmar answers the confirmation that Cancelar opens.
        click("Confirmar")
        waitText("Cancelado")
        waitToast("Bilhete cancelado com sucesso!")
        // single() also requires the server to hold exactly one bet.
        assertTrue(appRule.server.bets().single().canceled)
    }

    @Test fun winningPrizeIsClaimedOnceAndASecondClaimIsRefused() {
        // Two tickets with the winning 4821; the older one is later claimed outside the screen.
        val older = sendBet("4821")
        sendBet("4821")
        open()
        // Both tickets must show the claim button before one is clicked.
        waitText("Resgatar Prêmio", count = 2)
        compose.onAllNodesWithText("Resgatar Prêmio")[0].performClick() // o mais recente
        waitToast("Prêmio resgatado com sucesso!")
        waitText("Prêmio resgatado")
        // O prêmio do outro bilhete é resgatado em outro aparelho: o resgate pela lista já aberta é recusado
        runBlocking { ABApiService().claimPrize(UUID.fromString(older.id), sellerId, older.qrCode!!) }
        // Only one Resgatar Prêmio node remains, as onNodeWithText requires a single match.
        compose.onNodeWithText("Resgatar Prêmio").performClick()
        waitToast("Prêmio já foi resgatado ou bilhete não é válido")
    }
}
