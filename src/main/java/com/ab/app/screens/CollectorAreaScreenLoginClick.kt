/*
 * Opens the login dialog by setting showLoginDialog to true; repeated clicks just keep it true.
 */
package com.ab.app.screens

import androidx.compose.runtime.MutableState

/**
 * Mostra o diálogo de login.
 */
internal class CollectorAreaScreenLoginClick(
    private val showLoginDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showLoginDialog.value = true
    }
}
