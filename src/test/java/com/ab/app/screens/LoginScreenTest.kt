/*
 * Runs LoginScreen under Robolectric, with AppTestRule wrapped around the Compose rule so that
 * rule is set up before the content and torn down after it. A loggedIn state switches the content
 * between LoginScreen and a plain "Painel" text. onLoginSuccess sets that state, and the tests
 * reset it to bring the form back. Each step types into fields found by their label text, clicks,
 * and then polls the semantics tree for up to ten seconds before it checks anything.
 */
package com.ab.app.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ab.app.AppTestRule
import com.ab.app.viewModel.AuthViewModel
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Tela de login contra o servidor substituto */
@RunWith(RobolectricTestRunner::class)
class LoginScreenTest {
    private val composeRule = createComposeRule()
    @get:Rule val rules: RuleChain = RuleChain.outerRule(AppTestRule()).around(composeRule)
    /**
     * Compose state, so setting it from the test body recomposes the content and swaps the screen
     * without another setContent call.
     */
    private var loggedIn by mutableStateOf(false)

    /**
     * Passes once at least one node shows the text; waitUntil throws if ten seconds pass first.
     */
    private fun waitForText(text: String) = composeRule.waitUntil(10_000) { composeRule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test fun logsInAndRemembersTheUsername() {
        composeRule.setContent { if (loggedIn) Text("Painel") else LoginScreen(onLoginSuccess = { loggedIn = true }) }
        composeRule.onNodeWithText("Usuário").performTextInput("vendedor1")
        composeRule.onNodeWithText("Senha").performTextInput("senha123")
        // onNode needs exactly one toggleable node on the form, or the lookup fails.
        composeRule.onNode(isToggleable()).performClick() // lembrar usuário
        composeRule.onNodeWithText("Entrar").performClick()
        waitForText("Painel")

        // Depois do logout a tela volta com o usuário salvo
        loggedIn = false
        waitForText("vendedor1")
    }

    @Test fun refusesAWrongPasswordAndAnEmptyField() {
        lateinit var auth: AuthViewModel
        composeRule.setContent {
            // Reads the ViewModel from the composition's ViewModelStore so the wait below can
            // check isLoading.
            auth = viewModel()
            if (loggedIn) Text("Painel") else LoginScreen(onLoginSuccess = { loggedIn = true })
        }
        composeRule.onNodeWithText("Usuário").performTextInput("vendedor1")
        composeRule.onNodeWithText("Senha").performTextInput("errada")
        composeRule.onNodeWithText("Entrar").performClick()
        waitForText("Usuário ou senha inválida")

        composeRule.onNodeWithText("Senha").performTextReplacement("")
        composeRule.onNodeWithText("Entrar").performClick()
        // The error text from the first attempt is still on screen, so waiting for it would pass
        // at once; this waits for the second request to end instead.
        composeRule.waitUntil(10_000) { composeRule.onAllNodesWithText("Entrar").fetchSemanticsNodes().isNotEmpty() && !auth.isLoading.value }
        composeRule.onNodeWithText("Usuário ou senha inválida").assertExists()
        composeRule.onNodeWithText("Painel").assertDoesNotExist()
    }
}
