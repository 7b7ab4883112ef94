/*
 * Flips a shared dropdown flag, so repeated calls alternate open and closed.
 */
package com.ab.app.components

import androidx.compose.runtime.MutableState

internal class AppHeaderMenuClick(private val showDropdown: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() {
        showDropdown.value = !showDropdown.value
    }
}
