/*
 * Reads the Compose clipboard on each click and overwrites the shared PIN state.
 */
package com.ab.app.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.ClipboardManager

// Pastes the clipboard text into the PIN field.
internal class RepeatBetScreenPastePinClick(private val clipboardManager: ClipboardManager, private val pinInput: MutableState<String>) : Function0<Unit> {
    override fun invoke() {
        val clipboardText = clipboardManager.getText()
        // An empty or non-text clipboard leaves the PIN unchanged.
        clipboardText?.text?.let { text -> pinInput.value = text }
    }
}
