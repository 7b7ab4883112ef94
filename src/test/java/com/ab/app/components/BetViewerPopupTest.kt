/*
 * Checks that a bet sent through ABApiService and then looked up by its QR code can be opened in
 * BetViewerPopup and reprinted on the Woyou printer. The test places a one-number bet for today's
 * 18:00 draw in São Paulo and consults it by the returned qrCode. It then renders the popup with
 * the found betId, clicks the reprint button and waits until the "BOA SORTE!" line reaches the
 * printer. Finally it checks the printed lines for the ticket, number, total and conference
 * notice, and checks that no line contains the QR code.
 */
package com.ab.app.components

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.ab.app.AppTestRule
import com.ab.app.components.PrinterTestSupport.REGION
import com.ab.app.components.PrinterTestSupport.SELLER
import com.ab.app.components.PrinterTestSupport.app
import com.ab.app.components.PrinterTestSupport.loginSeller
import com.ab.app.dataClass.ABApi.BetNumber
import com.ab.app.dataClass.ABApi.BetRequest
import com.ab.app.services.ABApi.ABApiService
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.ZoneId
import java.util.UUID
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.rules.RuleChain
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import woyou.aidlservice.jiuiv5.WoyouStandInService

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class BetViewerPopupTest {
    private val appRule = AppTestRule()
    /**
     * With StandardTestDispatcher as effect context, effect coroutines run only when the compose
     * clock advances, which is why each waitFor below is given rule.mainClock.
     */
    private val rule = createComposeRule(effectContext = StandardTestDispatcher())
    /**
     * appRule is the outer rule, so it is set up before the compose rule and torn down after it.
     */
    @get:Rule val chain: RuleChain = RuleChain.outerRule(appRule).around(rule)

    @Test fun betFoundByPinIsReprintedForSimplesConferencia() {
        loginSeller("Woyou")
        // The seller was saved with printer type "Woyou", and the object returned here collects
        // each text sent to print in its printed list.
        val woyou = WoyouStandInService.register(app)
        val api = ABApiService()
        // The date is today's date in São Paulo at 18:00, parsed by a SimpleDateFormat with no
        // zone set, so it is read in the JVM's default zone.
        val draw = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse("${LocalDate.now(ZoneId.of("America/Sao_Paulo"))}T18:00:00")!!
        val milhar = UUID.fromString("daa95a3b-110f-4027-8e7d-7110e1a93bb3")
        val pt18h = UUID.fromString("9f4afb0f-24c2-44d1-98bc-e067674afb74")
        // sendBetRequest takes a list and answers with a list; single() fails the test unless
        // exactly one response comes back.
        val sent = runBlocking {
            api.sendBetRequest(listOf(BetRequest(REGION, SELLER, draw, BigDecimal("3.00"), listOf(
                BetNumber("4321", BigDecimal("3.00"), BigDecimal.ZERO, BigDecimal.ZERO, milhar, "Place1", 1, pt18h, null, null, null)))))
        }.single()
        // qrCode is nullable, and !! fails the test if the send response has none.
        val found = runBlocking { api.consultBetByPin(sent.qrCode!!, REGION) }

        rule.setContent { BetViewerPopup(found.betId) {} }
        // The ticket line with the nsu from the send response shows that the popup has loaded the
        // bet by its id.
        appRule.waitFor(rule.mainClock) { rule.onAllNodesWithText("BILHETE: ${sent.nsu}").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Reimprimir").performScrollTo().performClick()
        // A line starting with "BOA SORTE!" is taken as the end of the reprint.
        appRule.waitFor(rule.mainClock) { woyou.printed.any { it.startsWith("BOA SORTE!") } }
        // Each printed entry ends in "\n", so the expected lines carry it too.
        assertTrue(woyou.printed.containsAll(listOf("BILHETE: ${sent.nsu}\n", "[4321]\n", "TOTAL GERAL: R$ 3,00\n")))
        assertTrue(woyou.printed.any { it.startsWith("ESTE BILHETE E PARA SIMPLES CONFERENCIA") })
        assertFalse(woyou.printed.any { sent.qrCode!! in it })
    }
}
