/*
 * A composable trailing icon that flips a shared Boolean between a shown and a hidden password. It
 * reads showPassword.value while composing, so any change to the flag recomposes the button with
 * the matching icon and content description. The change can come from this button or from anywhere
 * else holding the same state.
 */
package com.ab.app.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/** Botão de mostrar/ocultar a senha do campo */
internal open class ChangePasswordDialogPasswordTrailingIcon(private val showPassword: MutableState<Boolean>) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        IconButton(onClick = { showPassword.value = !showPassword.value }) {
            Icon(
                imageVector = if (showPassword.value) Icons.Filled.VisibilityOff else Icons.Filled.Visibility,
                contentDescription = if (showPassword.value) "Ocultar senha" else "Mostrar senha"
            )
        }
    }
}
