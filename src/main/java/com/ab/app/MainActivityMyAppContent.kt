/*
 * Root Surface content as an invokable object. It stores the theme, settings, session and update
 * objects, and each invocation hands all four unchanged to AppContent and then composes
 * UnifiedToast with no arguments.
 */
package com.ab.app

import androidx.compose.runtime.Composable
import com.ab.app.components.UnifiedToast
import com.ab.app.services.SessionManager
import com.ab.app.viewModel.SettingsViewModel
import com.ab.app.viewModel.ThemeViewModel
import com.ab.app.viewModel.UpdateViewModel

/** Conteúdo da Surface raiz: o app e, por cima dele, o toast único */
internal class MainActivityMyAppContent(
    private val themeViewModel: ThemeViewModel,
    private val settingsViewModel: SettingsViewModel,
    private val sessionManager: SessionManager,
    private val updateViewModel: UpdateViewModel
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        AppContent(themeViewModel, settingsViewModel, sessionManager, updateViewModel)
        UnifiedToast()
    }
}
