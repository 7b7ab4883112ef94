/*
 * Tests AppHeader on its own in a Compose test host, using the real view models, with vendedor1
 * logged in before the content is set. Each test opens the header menu, acts, then checks the
 * outcome in one of four places. These are the stub server (by logging in again through
 * ABApiService), the ToastManager state, Robolectric's toast and activity shadows, or the view
 * model captured from the composition. Effects run on a StandardTestDispatcher, and every wait
 * polls with waitUntil for at most 5 s.
 */
package com.ab.app.components

import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ab.app.AppTestRule
import com.ab.app.dataClass.ABApi.LoginRequest
import com.ab.app.dataClass.CollectorUser
import com.ab.app.services.ABApi.ABApiService
import com.ab.app.services.ToastManager
import com.ab.app.viewModel.ThemeViewModel
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** AppHeader com os view models reais, o vendedor vendedor1 logado no servidor substituto */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class AppHeaderTest {
    /**
     * Effect coroutines run on a StandardTestDispatcher, so they only proceed as the test clock
     * and waits advance them.
     */
    private val rule = createComposeRule(effectContext = StandardTestDispatcher())
    private val appRule = AppTestRule()
    @get:Rule val chain: RuleChain = RuleChain.outerRule(appRule).around(rule)
    private val app: Application get() = appRule.app
    /**
     * Assigned on the first composition, so it is only readable after setContent has composed.
     */
    private lateinit var themeViewModel: ThemeViewModel
    /**
     * Holds whatever the header passes to onNavigateToCollectorArea; it stays null while no
     * collector login succeeds.
     */
    private var collector: CollectorUser? = null

    @Before fun start() {
        // Logging in before setContent lets the header compose with the seller's data already
        // present.
        appRule.loginSeller()
        rule.setContent {
            themeViewModel = viewModel()
            AppHeader(title = "RALPH", onNavigateToCollectorArea = { collector = it }, themeViewModel = themeViewModel)
        }
    }

    /**
     * substring = true lets a value such as 500,00 match inside a longer label.
     */
    private fun waitFor(text: String) = rule.waitUntil(5000) {
        rule.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * Compares the whole message, so a toast with different wording never satisfies the wait.
     */
    private fun waitForToast(message: String) = rule.waitUntil(5000) { ToastManager.currentToast.value?.message == message }

    private fun menu(item: String) {
        rule.onNodeWithContentDescription("Menu").performClick()
        rule.onNodeWithText(item).performClick()
    }

    /**
     * Calls the API directly and wraps any thrown error in a failed Result, letting tests read
     * what the server stored or assert that a login is refused.
     */
    private fun sellerLogin(password: String) = runCatching { runBlocking { ABApiService().login(LoginRequest("vendedor1", password)) } }

    @Test fun walletBalanceIsShownAndHidden() {
        waitFor("500,00")
        rule.onNodeWithContentDescription("Ocultar saldo").performClick()
        // Once hidden, the balance shows as a fixed placeholder and no node contains the amount.
        rule.onNodeWithText("\u2022\u2022\u2022\u2022").assertExists()
        rule.onNodeWithText("500,00", substring = true).assertDoesNotExist()
    }

    @Test fun themeItemSwitchesAndKeepsTheTheme() {
        menu("Tema Claro")
        assertFalse(themeViewModel.isDarkTheme.value)
        // A new ThemeViewModel loading from the app proves the choice was persisted, not only held
        // in memory.
        assertFalse(ThemeViewModel().apply { loadThemePreference(app) }.isDarkTheme.value)
        rule.onNodeWithContentDescription("Menu").performClick()
        // The menu item now offers the opposite theme.
        rule.onNodeWithText("Tema Escuro").assertExists()
    }

    @Test fun collectorLogsInFromTheHeaderAndOtherRolesAreRefused() {
        menu("Área do Cobrador")
        // admin exists but lacks the collector role, so the dialog shows the refusal and the
        // callback is never called.
        rule.onNodeWithText("Usuário").performTextInput("admin")
        rule.onNodeWithText("Senha").performTextInput("admin123")
        rule.onNodeWithText("Entrar").performClick()
        waitFor("Usuário não possui permissão de cobrador")
        assertEquals(null, collector)

        // performTextReplacement overwrites the earlier input instead of appending to it.
        rule.onNodeWithText("Usuário").performTextReplacement("cobrador1")
        rule.onNodeWithText("Senha").performTextReplacement("cobra123")
        rule.onNodeWithText("Entrar").performClick()
        rule.waitUntil(5000) { collector != null }
        assertEquals("Carlos Cobrador", collector!!.name)
        // After a successful collector login the dialog closes.
        rule.onNodeWithText("Login do Cobrador").assertDoesNotExist()
    }

    @Test fun printerSettingIsSavedOnTheSeller() {
        menu("Configurar Impressora")
        rule.onNodeWithText("Moderninha").performClick()
        // This toast goes through Robolectric's ShadowToast, not ToastManager, so the looper is
        // idled on each poll.
        rule.waitUntil(5000) { shadowOf(Looper.getMainLooper()).idle(); ShadowToast.getTextOfLatestToast()?.contains("Impressora: Moderninha") == true }
        // Logging in again reads the printer type the server now stores for the seller.
        assertEquals("Moderninha", sellerLogin("senha123").getOrThrow().printerType)
    }

    /**
     * The checks run in this order: empty fields first, then a mismatch (nova123 vs outra123) even
     * though the current password is also wrong, then the wrong current password, and finally
     * success.
     */
    @Test fun passwordIsChangedOnlyWithRightCurrentAndMatchingConfirmation() {
        menu("Alterar Senha")
        val confirm = { rule.onNodeWithText("Confirmar").performClick() }
        confirm()
        waitForToast("Preencha todos os campos")

        rule.onNodeWithText("Senha Atual").performTextInput("errada")
        rule.onNodeWithText("Nova Senha").performTextInput("nova123")
        rule.onNodeWithText("Confirmar Nova Senha").performTextInput("outra123")
        confirm()
        waitForToast("A nova senha e a confirmação não coincidem")

        rule.onNodeWithText("Confirmar Nova Senha").performTextReplacement("nova123")
        confirm()
        waitForToast("Senha atual incorreta")

        rule.onNodeWithText("Senha Atual").performTextReplacement("senha123")
        confirm()
        waitForToast("Senha alterada com sucesso!")
        assertEquals("vendedor1", sellerLogin("nova123").getOrThrow().login)
        // After the change only the new password logs in; the old one yields a failed Result.
        assertTrue(sellerLogin("senha123").isFailure)
    }

    @Test fun updateItemFindsTheNewVersionAndTheDialogInstallsIt() {
        menu("Verificar Atualização")
        // Version 2.0 comes from the unedited seed served by AppTestRule.
        waitFor("Versão 2.0")
        rule.onNodeWithText("Atualizar").performClick()
        // o instalador é aberto na thread principal depois do download
        rule.waitUntil(5000) { shadowOf(Looper.getMainLooper()).idle(); shadowOf(app).peekNextStartedActivity() != null }
        // nextStartedActivity removes the intent from the shadow's queue, unlike
        // peekNextStartedActivity.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // This is the MIME type for an APK, so the intent opens a package installer.
        assertEquals("application/vnd.android.package-archive", intent.type)
    }
}
