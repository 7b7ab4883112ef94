package com.ab.app.components

import androidx.compose.runtime.MutableState

internal class AppHeaderAppHeaderClosure6x1x1x1x2x2x1(private val showDropdown: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() {
        showDropdown.value = false
    }
}
