package com.ab.app.screens

import androidx.compose.runtime.MutableState

/**
 * Mostra o diálogo de login.
 */
internal class CollectorAreaScreenCollectorAreaScreenClosure3x2x1x1x1x1(
    private val showLoginDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showLoginDialog.value = true
    }
}
