package com.ab.app.dataClass

import androidx.compose.ui.graphics.Color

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
    val lightButtonPrimary: Color = Color(0xFF00724C),
    val lightButtonSecondary: Color = Color(0xFF002D1E),
    val darkButtonPrimary: Color = Color(0xFF00724C),
    val darkButtonSecondary: Color = Color(0xFF002D1E),

    val printerType: String? = "Chinesa"
) {
    companion object {
        val default = AppSettings()
    }
}
