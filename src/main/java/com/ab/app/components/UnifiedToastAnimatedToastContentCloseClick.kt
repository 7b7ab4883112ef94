package com.ab.app.components

import androidx.compose.runtime.MutableState

internal class UnifiedToastAnimatedToastContentClosure2x2x1x1x2x1(private val isVisible: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        isVisible.value = false
    }
}
