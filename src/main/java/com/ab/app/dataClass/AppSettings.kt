/*
 * Holds site identity text, light and dark theme colors, button colors and printer type, with a
 * default for every field.
 */
package com.ab.app.dataClass

import androidx.compose.ui.graphics.Color
import com.ab.app.ui.theme.ButtonColors

/**
 * Light and dark button colors are set separately, but both start from the same primary and
 * secondary defaults.
 */
data class AppSettings(
    val id: String? = null,
    val siteName: String? = null,
    val siteTitle: String? = null,
    val siteSubtitle: String? = null,
    val logoUrl: String? = null,
    val faviconUrl: String? = null,
    val appVersion: String? = null,

    val lightTheme: AppThemeColors = AppThemeColors.defaultLight(),
    val darkTheme: AppThemeColors = AppThemeColors.defaultDark(),

    // Cores padrão dos botões primários e secundários.
    val lightButtonPrimary: Color = ButtonColors.DefaultPrimary,
    val lightButtonSecondary: Color = ButtonColors.DefaultSecondary,
    val darkButtonPrimary: Color = ButtonColors.DefaultPrimary,
    val darkButtonSecondary: Color = ButtonColors.DefaultSecondary,

    val printerType: String? = "Chinesa"
) {
    companion object {
        /**
         * Shared instance built only from constructor defaults, so its text fields are null.
         */
        val default = AppSettings()
    }
}
