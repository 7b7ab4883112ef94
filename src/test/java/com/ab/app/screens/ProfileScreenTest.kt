/*
 * Edits the seller's name and phone in ProfileScreen, then checks both the server's stored seller
 * and a fresh composition of the screen. The Compose rule gets a StandardTestDispatcher as its
 * effect context. The seller starts as Banca do Centro with phone (21) 99999-0001 in the server's
 * data, and each field is found by the text it currently holds.
 */
package com.ab.app.screens

import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.ab.app.AppTestRule
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.UUID

/** Perfil do vendedor contra o servidor substituto */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class ProfileScreenTest {
    private val composeRule = createComposeRule(effectContext = StandardTestDispatcher())
    private val appRule = AppTestRule()
    @get:Rule val rules: RuleChain = RuleChain.outerRule(appRule).around(composeRule)
    private val seller = UUID.fromString("0f8fad5b-d9cb-469f-a165-70867728950e")

    @Before fun login() = appRule.loginSeller()

    @Test fun savesNameAndPhoneAndShowsThemAgain() {
        // Changing round re-keys the content below, so ProfileScreen's remembered state is dropped
        // and it is composed anew.
        var round by mutableIntStateOf(0)
        composeRule.setContent { key(round) { ProfileScreen(onNavigateBack = {}) } }
        composeRule.onNodeWithText("Banca do Centro").assertExists()
        // Editar turns the fields editable; they are then found by the text they still hold.
        composeRule.onNodeWithContentDescription("Editar").performClick()
        composeRule.onNodeWithText("Banca do Centro").performTextReplacement("Banca Nova")
        composeRule.onNodeWithText("(21) 99999-0001").performTextReplacement("(21) 98888-7777")
        composeRule.onNodeWithContentDescription("Salvar").performClick()
        // Editar shows again once saving ends, which signals that the request finished before the
        // server is read.
        composeRule.waitUntil(10_000) { composeRule.onAllNodesWithContentDescription("Editar").fetchSemanticsNodes().isNotEmpty() }
        // Reads the stored seller from the server directly, not through the screen.
        assertEquals("Banca Nova", appRule.server.seller(seller).name)
        assertEquals("(21) 98888-7777", appRule.server.seller(seller).phone)

        // A tela aberta de novo mostra o vendedor guardado
        round++
        composeRule.waitForIdle()
        // After the re-key, the remembered field text is gone, so these values must come from what
        // was saved.
        composeRule.onNodeWithText("Banca Nova").assertExists()
        composeRule.onNodeWithText("(21) 98888-7777").assertExists()
    }
}
