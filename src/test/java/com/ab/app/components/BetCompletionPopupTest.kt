package com.ab.app.components

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.lifecycle.ViewModelProvider
import com.ab.app.AppTestRule
import com.ab.app.components.PrinterTestSupport.REGION
import com.ab.app.components.PrinterTestSupport.SELLER
import com.ab.app.components.PrinterTestSupport.SocketSink
import com.ab.app.components.PrinterTestSupport.app
import com.ab.app.components.PrinterTestSupport.loginSeller
import com.ab.app.components.PrinterTestSupport.pairDevices
import com.ab.app.dataClass.Modality
import com.ab.app.dataClass.Place
import com.ab.app.dataClass.ValueType
import com.ab.app.services.RegionDateAvailableService
import com.ab.app.viewModel.ABApi.ABBetViewModel
import com.ab.app.viewModel.AuthViewModel
import com.ab.app.viewModel.BetViewModel
import java.math.BigDecimal
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.rules.RuleChain
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import woyou.aidlservice.jiuiv5.WoyouStandInService

@RunWith(RobolectricTestRunner::class)
class BetCompletionPopupTest {
    private val appRule = AppTestRule()
    private val rule = createAndroidComposeRule<ComponentActivity>()
    @get:Rule val chain: RuleChain = RuleChain.outerRule(appRule).around(rule)

    /** Milhar 1234 a R$ 2,00 no PT-RIO 18H do primeiro dia, enviada pelo ABBetViewModel */
    private fun sendBet(): Pair<ABBetViewModel, BetViewModel> {
        // Seller and region are set first because the bet and the date lookup below are tied to
        // them.
        val betViewModel = BetViewModel().apply { sellerId = SELLER; regionId = REGION }
        betViewModel.setCurrentModality(Modality(UUID.fromString("daa95a3b-110f-4027-8e7d-7110e1a93bb3"), "MILHAR", 4))
        betViewModel.setCurrentPlacing(Place.Place1)
        betViewModel.setNumber("1234")
        betViewModel.setCurrentValueType(ValueType.Multiply, BigDecimal("2.00"))
        // The bet lines are finished before dates are chosen and the bet is sent.
        betViewModel.Finish()
        // Uses the server's available dates for the region and picks the first; the later first
        // call throws NoSuchElementException if that date has no 18H draw.
        val date = runBlocking { RegionDateAvailableService(app).getAvailableDatesForRegion(REGION) }.datesAvailable.first()
        betViewModel.setDateAvailable(listOf(date))
        betViewModel.toggleLotteryDetail(date.id, date.lotteries.flatMap { it.details }.first { it.description == "18H" }.id)
        val abBetViewModel = ABBetViewModel()
        abBetViewModel.sendBet(betViewModel)
        // The popup flag is raised only after the server replies, so waitFor polls until then, for
        // at most 10 s.
        appRule.waitFor { abBetViewModel.showCompletionPopup.value }
        return abBetViewModel to betViewModel
    }

    private fun print(printerType: String, button: String) {
        // The printer type is changed on the activity-scoped AuthViewModel; the popup then shows
        // the button label, which is awaited before scrolling to it and clicking.
        ViewModelProvider(rule.activity)[AuthViewModel::class.java].updatePrinterType(printerType)
        appRule.waitFor { rule.onAllNodesWithText(button).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText(button).performScrollTo().performClick()
    }

    @Test fun sentBetTicketPrintsOnEachPrinterKind() {
        loginSeller("Chinesa")
        val (abBetViewModel, betViewModel) = sendBet()
        // single() fails unless the server returned exactly one bet.
        val sent = abBetViewModel.response.value!!.single()
        rule.setContent { BetCompletionPopup(abBetViewModel, betViewModel.betState.value.model) {} }
        // Two Bluetooth devices are paired, one per socket-based printer kind.
        val (thermal, moderninha) = pairDevices("MPT-II", "Moderninha Pro")

        // Impressora Bluetooth ESC/POS: a primeira via traz o PIN
        var socket = SocketSink(thermal)
        print("Chinesa", "Imprimir")
        // The ticket's closing marker signals the whole ticket has arrived, after which the
        // captured text is read.
        appRule.waitFor { "PREMIO VALIDO" in socket.text() }
        var ticket = socket.text()
        // The bytes must begin with the printer reset followed by the ISO-8859-1 character-set
        // command, decoded in that same charset.
        assertTrue(ticket.startsWith(String(ESCPOSCommands.INIT_FULL + ESCPOSCommands.CHARSET_ISO8859_1, Charsets.ISO_8859_1)))
        assertTrue(ticket.contains("BILHETE: ${sent.nsu}") && ticket.contains("[1234]") && ticket.contains("PIN:\r\n") && ticket.contains(sent.qrCode!!))

        // Moderninha: já é reimpressão
        socket = SocketSink(moderninha)
        // The button now reads Reimprimir because the ticket has already been printed once.
        print("Moderninha", "Reimprimir")
        appRule.waitFor { "PREMIO VALIDO" in socket.text() }
        ticket = socket.text()
        assertTrue(ticket.contains("BILHETE: ${sent.nsu}") && ticket.contains("PT-RIO - 18H") && ticket.contains("[1234]"))
        // A reprint is marked for simple checking and leaves out the QR code.
        assertTrue(ticket.contains("SIMPLES CONFERENCIA") && !ticket.contains(sent.qrCode!!))

        // Sunmi (Woyou): as linhas chegam ao serviço Woyou
        val woyou = WoyouStandInService.register(app)
        print("Woyou", "Reimprimir")
        appRule.waitFor { woyou.printed.any { it.startsWith("BOA SORTE!") } }
        // Woyou lines arrive one per call, each ending in a newline.
        assertTrue(woyou.printed.containsAll(listOf("BILHETE: ${sent.nsu}\n", "[1234]\n", "TOTAL GERAL: R$ 2,00\n")))
        assertFalse(woyou.printed.any { sent.qrCode!! in it })
    }
}
