/*
 * Reaches ticket validation the way the app does: a NavHost starts on the seller bets route and
 * has the scanner route beside it, and the app's route functions build both. openScanner clicks
 * through to the scanner, types a code and submits it. Each test then checks whether the screen
 * leaves or stays.
 */
package com.ab.app.screens

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.ab.app.MainActivityAppNavigationLoggedInQRScannerRoute
import com.ab.app.MainActivityAppNavigationLoggedInSellerBetsRoute
import com.ab.app.viewModel.ThemeViewModel
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Validação do bilhete pelo código digitado, aberta pelas apostas do vendedor */
@RunWith(RobolectricTestRunner::class)
class QRScannerScreenTest : SellerScreenTest() {

    private fun openScanner(code: String) {
        compose.setContent {
            val themeViewModel: ThemeViewModel = viewModel()
            val nav = rememberNavController()
            NavHost(nav, startDestination = "seller_bets") {
                composable("seller_bets") { MainActivityAppNavigationLoggedInSellerBetsRoute(themeViewModel, {}, nav)(this, it) }
                composable("qr_scanner") { MainActivityAppNavigationLoggedInQRScannerRoute(nav)(this, it) }
            }
        }
        click("Validar Bilhete")
        waitText("Código do bilhete")
        // hasSetTextAction must match a single node, the code field.
        compose.onNode(hasSetTextAction()).performTextInput(code)
        click("Validar")
    }

    @Test fun codeIsValidatedAndGoesBack() {
        // sendBet stores a ticket first, so its qrCode is one the server knows.
        openScanner(sendBet("1234").qrCode!!)
        // The field label disappearing means the scanner route was left.
        waitFor { compose.onAllNodesWithText("Código do bilhete").fetchSemanticsNodes().isEmpty() }
        compose.onNodeWithText("Consultar Bilhete").assertExists() // de volta às apostas
    }

    @Test fun failedValidationShowsItsErrorAndStays() {
        val code = sendBet("1234").qrCode!!
        // Set after sendBet, so the ticket exists but the validation request goes to port 1 on
        // localhost, where nothing answers.
        System.setProperty("ab.api.url", "http://127.0.0.1:1/api/v1/") // servidor fora do ar
        openScanner(code)
        waitText("Erro ao validar QR Code", substring = true)
        // On failure the scanner stays open with its field.
        compose.onNodeWithText("Código do bilhete").assertExists()
    }
}
