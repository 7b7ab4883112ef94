/*
 * Exercises PrintResultModal with one fixed lottery result. The tests cover printing on the Woyou
 * service, sharing the result as an image, and falling back to a paired Bluetooth device named
 * "Moderninha Smart" when the Woyou service is missing or fails. They also cover the toasts shown
 * when Bluetooth is off or no printer is paired. Each test saves a seller with a printer type,
 * opens the modal through openAndClick, and then waits on the Woyou printed list, the bytes of a
 * SocketSink or the latest toast.
 */
package com.ab.app.components

import android.content.Intent
import android.net.Uri
import android.os.RemoteException
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.ab.app.AppTestRule
import com.ab.app.components.PrinterTestSupport.SocketSink
import com.ab.app.components.PrinterTestSupport.app
import com.ab.app.components.PrinterTestSupport.loginSeller
import com.ab.app.components.PrinterTestSupport.pairDevices
import com.ab.app.dataClass.ABApi.LotteryResultsNumberResponse
import com.ab.app.dataClass.ABApi.LotteryResultsResponse
import java.io.File
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.rules.RuleChain
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import woyou.aidlservice.jiuiv5.ICallback
import woyou.aidlservice.jiuiv5.IWoyouService
import woyou.aidlservice.jiuiv5.WoyouStandInService

@RunWith(RobolectricTestRunner::class)
class PrintResultModalTest {
    private val appRule = AppTestRule()
    private val rule = createComposeRule()
    @get:Rule val chain: RuleChain = RuleChain.outerRule(appRule).around(rule)

    /**
     * The numbers are given with placement 2 before placement 1, so the printed order shows
     * whether the lines are sorted by placement.
     */
    private val result = LotteryResultsResponse(
        UUID.randomUUID(), UUID.randomUUID(), UUID.randomUUID(), "2025-03-10T14:00:00", null, false, "Finalizado",
        "Federal", "14H", 0,
        mutableListOf(LotteryResultsNumberResponse(UUID.randomUUID(), 2, "0452"), LotteryResultsNumberResponse(UUID.randomUUID(), 1, "1234"))
    )

    /**
     * setContent can be called only once per test, so later clicks in the same test go through
     * onNodeWithText directly.
     */
    private fun openAndClick(button: String) {
        rule.setContent { PrintResultModal(result) {} }
        rule.onNodeWithText(button).performScrollTo().performClick()
    }

    /**
     * Polls until the most recent toast recorded by Robolectric has exactly this text.
     */
    private fun waitForToast(text: String) = appRule.waitFor { ShadowToast.getTextOfLatestToast() == text }

    @Test fun resultPrintsOnTheSunmiPrinterAndIsSharedAsAnImage() {
        loginSeller("Woyou")
        val woyou = WoyouStandInService.register(app)
        openAndClick("Imprimir")
        // The status line is used as the sign that printing has finished before the other lines
        // are checked.
        appRule.waitFor { "Status: FINALIZADO\n" in woyou.printed }
        assertTrue(woyou.printed.containsAll(listOf("RESULTADOS\n", "FEDERAL\n", "Ponto: Ponto Centro\n")))
        // Ordenado pela colocação, com o nome do animal
        val lines = woyou.printed.filter { it.startsWith("1o:") || it.startsWith("2o:") }
        // "1234", at placement 1, must print first although it is second in the result's list.
        assertEquals(listOf("1o:  1234   Cobra\n", "2o:  0452   Galo\n"), lines)

        rule.onNodeWithText("Compartilhar").performScrollTo().performClick()
        // The share starts a chooser, and the intent being shared is read from the chooser's
        // EXTRA_INTENT.
        appRule.waitFor { shadowOf(app).peekNextStartedActivity() != null }
        val chooser = shadowOf(app).nextStartedActivity
        val share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("image/jpeg", share.type)
        val uri = share.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals("com.ab.app.fileprovider", uri.authority)
        // The shared JPEG must exist, non-empty, in the app's cache dir under the URI's last path
        // segment.
        assertTrue(File(app.cacheDir, uri.lastPathSegment!!).length() > 0)
    }

    @Test fun printerFollowsTheSellerTypeAndFallsThrough() {
        // Sunmi sem serviço Woyou conectado: segue para a Moderninha pareada
        loginSeller("Woyou")
        // Only the first device is kept; the third test shows that a paired device named "Fone
        // JBL" is not taken as a printer.
        val (moderninha) = pairDevices("Moderninha Smart", "Fone JBL")
        // The sink must be attached before the click so that it reads the socket the print writes
        // to.
        val socket = SocketSink(moderninha)
        openAndClick("Imprimir")
        waitForToast("Resultado impresso na Moderninha com sucesso!")
        appRule.waitFor { "Status: FINALIZADO" in socket.text() }
        val printed = socket.text()
        // The output is decoded as ISO-8859-1, as in text(), so the FULL_INIT bytes compare as a
        // prefix.
        assertTrue(printed.startsWith(String(ModerninhaPOSCommands.ModerninhaInit.FULL_INIT, Charsets.ISO_8859_1)))
        // On this path lines end in "\r\n", unlike the "\n" entries of the Woyou list.
        assertTrue(printed.contains("FEDERAL\r\n") && printed.contains("1o:  1234   Cobra"))

        // Serviço Woyou conectado que falha ao imprimir: também segue para a Moderninha
        WoyouStandInService.bind(app, object : IWoyouService.Stub() {
            // Any print that reaches setAlignment fails with a RemoteException, and the modal must
            // then still print on the Moderninha.
            override fun setAlignment(alignment: Int, callback: ICallback?) { throw RemoteException("Sem papel") }
            override fun printText(text: String, callback: ICallback?) {}
            override fun printTextWithFont(text: String, typeface: String?, fontsize: Float, callback: ICallback?) {}
            override fun lineWrap(n: Int, callback: ICallback?) {}
        })
        // A fresh sink is needed because, as SocketSink resets the shadow sockets, the second
        // print goes to a new socket.
        val again = SocketSink(moderninha)
        rule.onNodeWithText("Imprimir").performScrollTo().performClick()
        appRule.waitFor { "Status: FINALIZADO" in again.text() }
    }

    @Test fun userIsToldWhenBluetoothIsOffOrNoPrinterIsPaired() {
        // Bluetooth has not been enabled yet here, since pairDevices is what turns it on.
        loginSeller("Chinesa")
        openAndClick("Imprimir")
        waitForToast("Bluetooth não está disponível ou desativado")

        // Bluetooth is now on, but the only bonded device is not a printer.
        pairDevices("Fone JBL")
        rule.onNodeWithText("Imprimir").performScrollTo().performClick()
        waitForToast("Nenhuma impressora Bluetooth pareada encontrada")
    }
}
