/*
 * Forces the shared dropdown flag to false, closing it regardless of state.
 */
package com.ab.app.components

import androidx.compose.runtime.MutableState

internal class AppHeaderMenuDismiss(private val showDropdown: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() {
        showDropdown.value = false
    }
}
