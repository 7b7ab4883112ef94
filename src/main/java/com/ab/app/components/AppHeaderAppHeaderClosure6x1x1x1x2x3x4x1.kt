package com.ab.app.components

import androidx.compose.runtime.MutableState

internal class AppHeaderAppHeaderClosure6x1x1x1x2x3x4x1(
    private val showDropdown: MutableState<Boolean>,
    private val showPrinterConfigDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showDropdown.value = false
        showPrinterConfigDialog.value = true
    }
}
