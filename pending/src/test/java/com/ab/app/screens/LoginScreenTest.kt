package com.ab.app.screens

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.test.core.app.ApplicationProvider
import com.ab.app.viewModel.AuthViewModel
import com.ab.stubs.ApiStubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Tela de login contra o servidor substituto */
@RunWith(RobolectricTestRunner::class)
class LoginScreenTest {
    @get:Rule val composeRule = createComposeRule()
    private val ctx: Context = ApplicationProvider.getApplicationContext()
    private lateinit var server: ApiStubServer
    private var logins = 0

    @Before fun start() {
        server = ApiStubServer().start()
        System.setProperty("ab.api.url", server.url)
        ctx.getSharedPreferences("auth_prefs", Context.MODE_PRIVATE).edit().clear().commit()
    }

    @After fun stop() = server.stop()

    private fun waitForText(text: String) = composeRule.waitUntil(10_000) { composeRule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test fun logsInAndRemembersTheUsername() {
        var round by mutableIntStateOf(0)
        composeRule.setContent { key(round) { LoginScreen(onLoginSuccess = { logins++ }) } }
        composeRule.onNodeWithText("Usuário").performTextInput("vendedor1")
        composeRule.onNodeWithText("Senha").performTextInput("senha123")
        composeRule.onNodeWithText("Lembrar usuário").performClick()
        composeRule.onNodeWithText("Entrar").performClick()
        composeRule.waitUntil(10_000) { logins == 1 }

        // A tela volta (depois de um logout): o usuário salvo vem preenchido
        round++
        composeRule.waitForIdle()
        composeRule.onNodeWithText("vendedor1").assertExists()
    }

    @Test fun refusesAWrongPasswordAndAnEmptyField() {
        lateinit var auth: AuthViewModel
        composeRule.setContent {
            auth = viewModel()
            LoginScreen(onLoginSuccess = { logins++ })
        }
        composeRule.onNodeWithText("Usuário").performTextInput("vendedor1")
        composeRule.onNodeWithText("Senha").performTextInput("errada")
        composeRule.onNodeWithText("Entrar").performClick()
        waitForText("Usuário ou senha inválida")

        composeRule.onNodeWithText("Senha").performTextReplacement("")
        composeRule.onNodeWithText("Entrar").performClick()
        composeRule.waitUntil(10_000) { !auth.isLoading.value }
        waitForText("Usuário ou senha inválida")
        assertEquals(0, logins)
    }
}
