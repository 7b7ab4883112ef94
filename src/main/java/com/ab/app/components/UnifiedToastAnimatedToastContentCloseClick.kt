/*
 * Click handler that hides the toast by setting the shared visibility state it was given to false.
 */
package com.ab.app.components

import androidx.compose.runtime.MutableState

internal class UnifiedToastAnimatedToastContentCloseClick(private val isVisible: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        isVisible.value = false
    }
}
