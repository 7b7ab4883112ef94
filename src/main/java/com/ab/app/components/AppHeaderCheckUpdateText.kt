/*
 * Label for the update menu item. It reads isCheckingUpdate on each composition, so the text
 * switches while a check runs.
 */
package com.ab.app.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

internal class AppHeaderCheckUpdateText(private val isCheckingUpdate: State<Boolean>) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(if (isCheckingUpdate.value) "Verificando atualização..." else "Verificar Atualização")
    }
}
