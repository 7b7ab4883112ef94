package com.ab.app.screens

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.ab.app.services.AuthService
import com.ab.app.services.SessionManager
import com.ab.stubs.ApiStubServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.UUID

/** Perfil do vendedor contra o servidor substituto */
@RunWith(RobolectricTestRunner::class)
class ProfileScreenTest {
    private val composeRule = createComposeRule()
    @get:Rule val rules: RuleChain = RuleChain.outerRule(ComposeHostRule()).around(composeRule)
    private val ctx: Context = ApplicationProvider.getApplicationContext()
    private lateinit var server: ApiStubServer
    private val seller = UUID.fromString("0f8fad5b-d9cb-469f-a165-70867728950e")

    @Before fun start() {
        server = ApiStubServer().start()
        System.setProperty("ab.api.url", server.url)
        ctx.getSharedPreferences("auth_prefs", Context.MODE_PRIVATE).edit().clear().commit()
        runBlocking { AuthService(ctx).login("vendedor1", "senha123") }
        SessionManager.getInstance(ctx).startSession()
    }

    @After fun stop() = server.stop()

    @Test fun savesNameAndPhoneAndShowsThemAgain() {
        var round by mutableIntStateOf(0)
        composeRule.setContent { key(round) { ProfileScreen(onNavigateBack = {}) } }
        composeRule.onNodeWithText("Banca do Centro").assertExists()
        composeRule.onNodeWithContentDescription("Editar").performClick()
        composeRule.onNodeWithText("Banca do Centro").performTextReplacement("Banca Nova")
        composeRule.onNodeWithText("(21) 99999-0001").performTextReplacement("(21) 98888-7777")
        composeRule.onNodeWithContentDescription("Salvar").performClick()
        composeRule.waitUntil(10_000) { composeRule.onAllNodesWithContentDescription("Editar").fetchSemanticsNodes().isNotEmpty() }
        assertEquals("Banca Nova", server.seller(seller).name)
        assertEquals("(21) 98888-7777", server.seller(seller).phone)

        // A tela aberta de novo mostra o vendedor guardado
        round++
        composeRule.waitForIdle()
        composeRule.onNodeWithText("Banca Nova").assertExists()
        composeRule.onNodeWithText("(21) 98888-7777").assertExists()
    }
}
