/*
 * Menu click handler. It closes the header dropdown first, then raises the flag that makes
 * AppHeader show the change-password dialog.
 */
package com.ab.app.components

import androidx.compose.runtime.MutableState

internal class AppHeaderChangePasswordClick(
    private val showDropdown: MutableState<Boolean>,
    private val showChangePasswordDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showDropdown.value = false
        showChangePasswordDialog.value = true
    }
}
