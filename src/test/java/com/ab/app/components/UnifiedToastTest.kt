/*
 * Checks that a success toast from ToastManager shows in UnifiedToast and is cleared once enough
 * time has passed, with the compose clock moved by hand.
 */
package com.ab.app.components

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import com.ab.app.AppTestRule
import com.ab.app.services.ToastManager
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UnifiedToastTest {
    private val rule = createComposeRule()
    @get:Rule val chain: RuleChain = RuleChain.outerRule(AppTestRule()).around(rule)

    @Test fun toastShowsAndGoesAfterThreeSeconds() {
        // ToastManager is shared, so any toast left by an earlier test is cleared first.
        ToastManager.dismissToast()
        // With autoAdvance off, time moves only through advanceTimeBy.
        rule.mainClock.autoAdvance = false
        rule.setContent { UnifiedToast() }
        ToastManager.showSuccess("Aposta enviada")
        rule.mainClock.advanceTimeBy(1000)
        rule.onNodeWithText("Aposta enviada").assertExists()
        rule.mainClock.advanceTimeBy(3000)
        // After 4000 ms in all, the toast state is null and the text has left the tree.
        assertNull(ToastManager.currentToast.value)
        rule.onNodeWithText("Aposta enviada").assertDoesNotExist()
    }
}
