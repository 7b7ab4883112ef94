/*
 * Maps the back end's settings payload onto the app's local settings. Every field arrives as a
 * nullable string. The ten light and ten dark palette colours go through
 * AppThemeColors.fromBackendColors. The four button colours are parsed here and fall back to fixed
 * defaults when a value is missing or malformed. The logo URL is taken from the dark-logo field.
 */
package com.ab.app.dataClass

import androidx.compose.ui.graphics.Color

/**
 * Configurações ativas (marca e cores do app) devolvidas pelo back end
 */
data class SettingsResponse(
    val id: String?,
    val siteName: String?,
    val siteTitle: String?,
    val siteSubtitle: String?,
    val logoDark: String?,
    val faviconUrl: String?,
    val appVersion: String?,
    val androidLightPrimary: String?,
    val androidLightSecondary: String?,
    val androidLightTertiary: String?,
    val androidLightBackground: String?,
    val androidLightSurface: String?,
    val androidLightOnPrimary: String?,
    val androidLightOnSecondary: String?,
    val androidLightOnTertiary: String?,
    val androidLightOnBackground: String?,
    val androidLightOnSurface: String?,
    val androidDarkPrimary: String?,
    val androidDarkSecondary: String?,
    val androidDarkTertiary: String?,
    val androidDarkBackground: String?,
    val androidDarkSurface: String?,
    val androidDarkOnPrimary: String?,
    val androidDarkOnSecondary: String?,
    val androidDarkOnTertiary: String?,
    val androidDarkOnBackground: String?,
    val androidDarkOnSurface: String?,
    val androidLightButtonPrimary: String?,
    val androidLightButtonSecondary: String?,
    val androidDarkButtonPrimary: String?,
    val androidDarkButtonSecondary: String?
)

/**
 * Extensiones útiles para trabajar con las respuestas de configuración
 */

/**
 * Convierte la respuesta de configuración a AppSettings local
 */
fun SettingsResponse.toAppSettings(): AppSettings {
    // Colores para tema claro
    val lightTheme = AppThemeColors.fromBackendColors(
        primary = androidLightPrimary,
        secondary = androidLightSecondary,
        tertiary = androidLightTertiary,
        background = androidLightBackground,
        surface = androidLightSurface,
        onPrimary = androidLightOnPrimary,
        onSecondary = androidLightOnSecondary,
        onTertiary = androidLightOnTertiary,
        onBackground = androidLightOnBackground,
        onSurface = androidLightOnSurface,
        isLight = true
    )

    // Colores para tema oscuro
    val darkTheme = AppThemeColors.fromBackendColors(
        primary = androidDarkPrimary,
        secondary = androidDarkSecondary,
        tertiary = androidDarkTertiary,
        background = androidDarkBackground,
        surface = androidDarkSurface,
        onPrimary = androidDarkOnPrimary,
        onSecondary = androidDarkOnSecondary,
        onTertiary = androidDarkOnTertiary,
        onBackground = androidDarkOnBackground,
        onSurface = androidDarkOnSurface,
        isLight = false
    )

    // Si el color del botón no es válido se usa el color por defecto
    return AppSettings(
        id = id,
        siteName = siteName,
        siteTitle = siteTitle,
        siteSubtitle = siteSubtitle,
        logoUrl = logoDark,
        faviconUrl = faviconUrl,
        appVersion = appVersion,
        lightTheme = lightTheme,
        darkTheme = darkTheme,
        lightButtonPrimary = parseButtonColor(androidLightButtonPrimary) ?: parseButtonColor("#00724C")!!,
        lightButtonSecondary = parseButtonColor(androidLightButtonSecondary) ?: parseButtonColor("#002D1E")!!,
        darkButtonPrimary = parseButtonColor(androidDarkButtonPrimary) ?: parseButtonColor("#00724C")!!,
        darkButtonSecondary = parseButtonColor(androidDarkButtonSecondary) ?: parseButtonColor("#002D1E")!!,
    )
}

/**
 * Parsea un color hex a Color de Compose
 */
private fun parseButtonColor(colorString: String?): Color? {
    // A null string skips the block and yields null, which makes the caller use its default
    // colour.
    return colorString?.let { colorHex ->
        try {
            // Only the exact #RRGGBB form is accepted; shorter forms and an 8-digit form with
            // alpha return null.
            if (colorHex.startsWith("#") && colorHex.length == 7) {
                // For example, "#123456" parses to 0x123456. A non-hex character makes toLong
                // throw, and the catch below turns that into null.
                val colorInt = colorHex.removePrefix("#").toLong(16)
                // OR-ing in 0xFF000000 sets the alpha byte to full, so 0x123456 becomes
                // 0xFF123456, an opaque colour.
                Color(0xFF000000 or colorInt)
            } else null
        } catch (e: Exception) {
            // Any parse failure becomes null, so the default colour is used and the failure never
            // reaches the caller.
            null
        }
    }
}
