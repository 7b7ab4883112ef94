package com.ab.app.components

import androidx.compose.runtime.MutableState

internal class AppHeaderAppHeaderClosure6x1x1x1x2x3x5x1(
    private val showDropdown: MutableState<Boolean>,
    private val showCollectorLoginDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showDropdown.value = false
        showCollectorLoginDialog.value = true
    }
}
