/*
 * Header menu click handler that closes the dropdown and opens the printer configuration dialog by
 * flipping two shared Compose states.
 */
package com.ab.app.components

import androidx.compose.runtime.MutableState

internal class AppHeaderPrinterSettingsClick(
    private val showDropdown: MutableState<Boolean>,
    private val showPrinterConfigDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showDropdown.value = false
        showPrinterConfigDialog.value = true
    }
}
