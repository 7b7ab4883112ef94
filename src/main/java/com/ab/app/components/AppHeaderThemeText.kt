package com.ab.app.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

/** Rótulo do item de tema: oferece o tema oposto ao atual */
internal class AppHeaderThemeText(private val isDarkTheme: State<Boolean>) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Offers the opposite theme: dark mode shows "Tema Claro".
        Text(if (isDarkTheme.value) "Tema Claro" else "Tema Escuro")
    }
}
