/*
 * Renders a light and a dark ABAppTheme that share one SettingsViewModel and records each one's
 * primary colour.
 */
package com.ab.app.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.junit4.createComposeRule
import com.ab.app.AppTestRule
import com.ab.app.viewModel.SettingsViewModel
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** As cores das configurações ativas do servidor substituto chegam ao tema, claro e escuro */
@RunWith(RobolectricTestRunner::class)
class ThemeTest {
    private val rule = createComposeRule()
    private val appRule = AppTestRule()
    /**
     * appRule is the outer rule, so it is set up before the compose rule and torn down after it.
     */
    @get:Rule val chain: RuleChain = RuleChain.outerRule(appRule).around(rule)

    @Test fun activeSettingsColoursReachTheTheme() {
        val settings = SettingsViewModel()
        var light = Color.Unspecified
        var dark = Color.Unspecified
        rule.setContent {
            ABAppTheme(darkTheme = false, settingsViewModel = settings) { light = MaterialTheme.colorScheme.primary }
            ABAppTheme(darkTheme = true, settingsViewModel = settings) { dark = MaterialTheme.colorScheme.primary }
        }
        // The settings colours arrive asynchronously, so the test waits up to 5000 ms for the
        // light primary. It then reads the dark primary once, without a wait of its own.
        rule.waitUntil(5000) { light == Color(0xFF1565C0) }
        assertEquals(Color(0xFF0D47A1), dark)
    }
}
