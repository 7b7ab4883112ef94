/*
 * Builds the Material color scheme from SettingsViewModel.appSettings. It picks the dark or light
 * color set by darkTheme, which follows the system setting unless the caller passes a value.
 */
package com.ab.app.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import com.ab.app.viewModel.SettingsViewModel

/**
 * Tema do app: cores das configurações carregadas (claro e escuro);
 * enquanto não carregam, valem as cores padrão de AppSettings.
 */
@Composable
fun ABAppTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    settingsViewModel: SettingsViewModel,
    content: @Composable () -> Unit
) {
    // Collected as state, so a new settings value recolors everything inside the theme.
    val settings by settingsViewModel.appSettings.collectAsState()
    val colors = if (darkTheme) settings.darkTheme else settings.lightTheme
    // Only ten color roles are mapped. Every other role, such as error or onSurfaceVariant used by
    // the screens, keeps the default from darkColorScheme or lightColorScheme.
    val colorScheme = if (darkTheme) {
        darkColorScheme(
            primary = colors.primary, secondary = colors.secondary, tertiary = colors.tertiary,
            background = colors.background, surface = colors.surface,
            onPrimary = colors.onPrimary, onSecondary = colors.onSecondary, onTertiary = colors.onTertiary,
            onBackground = colors.onBackground, onSurface = colors.onSurface
        )
    } else {
        lightColorScheme(
            primary = colors.primary, secondary = colors.secondary, tertiary = colors.tertiary,
            background = colors.background, surface = colors.surface,
            onPrimary = colors.onPrimary, onSecondary = colors.onSecondary, onTertiary = colors.onTertiary,
            onBackground = colors.onBackground, onSurface = colors.onSurface
        )
    }

    // content is drawn under this scheme, so MaterialTheme.colorScheme inside it reads these
    // colors.
    MaterialTheme(colorScheme = colorScheme, content = content)
}
