/*
 * Drives the whole app from MainActivity under Robolectric against the stub server, with no
 * composable set by the test itself. The outer AppTestRule gives each test fresh process-wide
 * state and a server seeded from an edited copy of the seed. The compose rule's
 * StandardTestDispatcher queues effect coroutines until the main clock advances a frame, which is
 * why pressBack advances one. Tests that need a stored session call loginSeller before launch, and
 * the waitText, click, type and back helpers wrap each find-then-act step.
 */
package com.ab.app

import android.os.Looper
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** O app inteiro a partir da MainActivity, contra o servidor substituto */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class MainActivityTest {
    // Versão do servidor igual à do app (sem diálogo de atualização) e cobrador sem região
    private val appRule = AppTestRule(AppTestRule.seed {
        // Both edits are exact text replacements on the raw JSON, so if the seed's spacing
        // differs, replace changes nothing and the server keeps the original values.
        it.replace("\"versionCode\": 2", "\"versionCode\": 1")
            .replace("\"roleText\": \"Cobrador\", \"regionId\": \"ec09ba2b-4593-4651-a035-a336c9890a3f\"", "\"roleText\": \"Cobrador\", \"regionId\": null")
    })
    /**
     * With a StandardTestDispatcher, effect coroutines run only when the main clock moves, not as
     * soon as they are launched.
     */
    private val compose = createEmptyComposeRule(StandardTestDispatcher())
    @get:Rule val rules: RuleChain = RuleChain.outerRule(appRule).around(compose)

    /**
     * This is set only by launch, so pressBack before launch throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var scenario: ActivityScenario<MainActivity>

    private fun launch() {
        scenario = ActivityScenario.launch(MainActivity::class.java)
    }

    // O NavHost trata o voltar numa corrotina dos efeitos: um quadro a roda antes do próximo passo
    private fun pressBack() {
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        compose.mainClock.advanceTimeByFrame()
    }

    /**
     * Each poll idles the main looper so that work posted there, such as network replies, runs
     * before the semantics tree is read; if the text never appears within 15 s, waitUntil fails
     * the test.
     */
    private fun waitText(text: String) = compose.waitUntil(15_000) {
        shadowOf(Looper.getMainLooper()).idle()
        compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()
    }

    private fun click(text: String) {
        waitText(text)
        // onNodeWithText expects exactly one match, so the clicked text must be unique on the
        // screen.
        compose.onNodeWithText(text).performClick()
        compose.waitForIdle()
    }

    private fun type(label: String, text: String) = compose.onNode(hasSetTextAction() and hasText(label)).performTextInput(text)

    /**
     * Defaults to the dashboard greeting because most screens are opened from the dashboard.
     */
    private fun back(toText: String = DASHBOARD) {
        pressBack()
        waitText(toText)
    }

    @Test fun startShowsLoginAndAfterLoginTheDashboard() {
        launch()
        waitText("Entrar")
        type("Usuário", "vendedor1")
        type("Senha", "senha123")
        click("Entrar")
        waitText(DASHBOARD)
    }

    @Test fun storedSessionOpensTheDashboardAndLogoutReturnsToLogin() {
        appRule.loginSeller()
        launch()
        waitText(DASHBOARD)
        // A stored session must skip the login screen entirely, not just pass through it.
        assertTrue(compose.onAllNodes(hasText("Entrar")).fetchSemanticsNodes().isEmpty())
        compose.onNodeWithContentDescription("Menu").performClick()
        click("Sair")
        waitText("Entrar")
    }

    @Test fun inactivityTimeoutShowsSessionExpiredDialog() {
        appRule.loginSeller()
        launch()
        waitText(DASHBOARD)
        // Moving Robolectric's clock 24 hours ahead runs any timer the app scheduled on the main
        // looper within that span, including the inactivity one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(24))
        // The dialog title is awaited first, so the click hits that dialog's OK button.
        click("OK".also { waitText("Sessão expirada") })
        waitText("Entrar")
    }

    @Test fun newerVersionOnTheServerShowsUpdateDialogAtStart() {
        // Restarting with the unedited seed brings back its versionCode 2, which is newer than the
        // 1 the edited seed serves, so the app offers an update.
        appRule.startServer(AppTestRule.SEED)
        launch()
        waitText("Nova versão disponível")
    }

    @Test fun everyRouteOpensFromTheDashboardAndBack() {
        appRule.loginSeller()
        launch()
        waitText(DASHBOARD)
        // Each pair maps a dashboard card to text found only on the screen it opens, and every
        // round returns to the dashboard.
        for ((card, screenText) in listOf(
            "Apostas" to "Minhas Apostas", "Resultados" to "Filtrar por data", "Configurações" to "MILHAR",
            "Caixa" to "Saldo Final", "Repetir Aposta" to "Buscar Aposta"
        )) {
            click(card)
            waitText(screenText)
            back()
        }
        compose.onNodeWithContentDescription("Perfil").performClick()
        waitText("Telefone")
        back()
        click("Apostas")
        // Ticket validation opens from the bets list, so it takes two backs to reach the
        // dashboard.
        click("Validar Bilhete")
        waitText("Código do bilhete")
        back("Minhas Apostas")
        back()

        // Aposta: modalidade, colocação (e seus parâmetros), números, valor, confirmação, datas e pré-visualização
        click("Nova Aposta")
        click("MILHAR")
        // This opens the placement-parameter screen, and going back lands on the placement list,
        // whose option text is then awaited.
        click("_P")
        waitText("Colocação")
        back("1P ao 5P")
        click("1P")
        waitText("Adicionar")
        type("Número", "1234")
        click("Adicionar")
        click("Avançar")
        "250".forEach { click(it.toString()) }
        click("Confirmar")
        click("Cada Número")
        click("Escolher Datas")
        waitText("Datas e Sorteios")
        // Six backs pop the bet flow to the dashboard; only the final screen is checked.
        repeat(6) { pressBack() }
        waitText(DASHBOARD)

        // Cobrador sem região entra pela rota da área do cobrador
        compose.onNodeWithContentDescription("Menu").performClick()
        // The seed edit leaves this collector with a null regionId, which is the case this route
        // covers.
        click("Área do Cobrador")
        waitText("Login do Cobrador")
        type("Usuário", "cobrador1")
        type("Senha", "cobra123")
        click("Entrar")
        waitText("Cobrador: Carlos Cobrador")
        back()
    }

    companion object {
        /**
         * Shared by back's default and by every test that expects the dashboard.
         */
        const val DASHBOARD = "Olá, Banca do Centro"
    }
}
