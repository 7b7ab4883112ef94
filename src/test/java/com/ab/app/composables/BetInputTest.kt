/*
 * Tests the numeric value keypad of NumericKeyboardDialog and the Avançar button of BarNavigation
 * against a real BetViewModel.
 */
package com.ab.app.composables

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.ab.app.AppTestRule
import com.ab.app.dataClass.Modality
import com.ab.app.dataClass.Place
import com.ab.app.viewModel.BetViewModel
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class BetInputTest {
    private val rule = createComposeRule()
    @get:Rule val chain: RuleChain = RuleChain.outerRule(AppTestRule()).around(rule)

    @Test fun keypadTypesCentsUpToMaxDigitsAndConfirmsDotDecimal() {
        var confirmed: String? = null
        rule.setContent { NumericKeyboardDialog(visible = true, onDismiss = {}, onConfirm = { confirmed = it }, maxDigits = 4) }
        "0123459".forEach { rule.onNodeWithText(it.toString()).performClick() } // zero à esquerda ignorado; 5 e 9 passam do limite
        rule.onNodeWithText("⌫").performClick()
        rule.onNodeWithText("7").performClick()
        rule.onNodeWithText("Confirmar").performClick()
        // The confirmed value uses a dot as the decimal separator, 1237 cents giving "12.37".
        assertEquals("12.37", confirmed)
    }

    @Test fun nextGoesOnOnlyWhenTheBetHasANumber() {
        // A modality and a placing are set but no number, so the first click must not call
        // navigationNext.
        val bet = BetViewModel().apply {
            setCurrentModality(Modality(UUID.randomUUID(), "MILHAR", 4))
            setCurrentPlacing(Place.Place1)
        }
        var next = 0
        rule.setContent { BarNavigation(navigationNext = { next++ }, navigationPrevious = {}, betViewModel = bet) }
        rule.onNodeWithText("Avançar").performClick()
        assertEquals(0, next)
        // Once a number is set, one click raises next to 1.
        bet.setNumber("1234")
        rule.onNodeWithText("Avançar").performClick()
        assertEquals(1, next)
    }
}
