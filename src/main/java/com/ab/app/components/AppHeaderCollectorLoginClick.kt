/*
 * Menu click handler. It hides the dropdown, then sets the flag that makes AppHeader show
 * CollectorLoginDialog.
 */
package com.ab.app.components

import androidx.compose.runtime.MutableState

internal class AppHeaderCollectorLoginClick(
    private val showDropdown: MutableState<Boolean>,
    private val showCollectorLoginDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showDropdown.value = false
        showCollectorLoginDialog.value = true
    }
}
