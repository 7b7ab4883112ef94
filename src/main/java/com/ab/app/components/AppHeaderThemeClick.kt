/*
 * Theme menu click handler. The preference is saved after toggleTheme, so the save follows the
 * toggle, and the dropdown is closed last.
 */
package com.ab.app.components

import android.content.Context
import androidx.compose.runtime.MutableState
import com.ab.app.viewModel.ThemeViewModel

/** Alterna o tema e guarda a preferência */
internal class AppHeaderThemeClick(
    private val themeViewModel: ThemeViewModel,
    private val context: Context,
    private val showDropdown: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        themeViewModel.toggleTheme()
        themeViewModel.saveThemePreference(context)
        showDropdown.value = false
    }
}
