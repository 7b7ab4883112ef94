/*
 * Holds a ten-slot Compose color palette and builds it either from fixed light or dark defaults or
 * from nullable hex strings sent by a backend. fromBackendColors picks the default palette that
 * matches isLight, then fills each slot by parsing its string with parseColor, or takes that
 * palette's value when the string is null. parseColor always makes the color fully opaque and
 * returns gray for text it cannot parse.
 */
package com.ab.app.dataClass

import androidx.compose.ui.graphics.Color

// app theme 
data class AppThemeColors(
    val primary: Color,
    val secondary: Color,
    val tertiary: Color,
    val background: Color,
    val surface: Color,
    val onPrimary: Color,
    val onSecondary: Color,
    val onTertiary: Color,
    val onBackground: Color,
    val onSurface: Color
) {
    companion object {
        // Default/fallback colors for light mode
        fun defaultLight() = AppThemeColors(
            primary = Color(0xFF00714B),
            secondary = Color(0xFFFFDF1B),
            tertiary = Color(0xFF521FBA),
            background = Color(0xFFFFFFFF),
            surface = Color(0xFFEDEDED),
            onPrimary = Color(0xFFFFFFFF),
            onSecondary = Color(0xFFFFFFFF),
            onTertiary = Color(0xFFFFFFFF),
            onBackground = Color(0xFF000000),
            onSurface = Color(0xFF000000)
        )

        // Default/fallback colors for dark mode
        fun defaultDark() = AppThemeColors(
            primary = Color(0xFF00714B),
            secondary = Color(0xFFFFDF1B),
            tertiary = Color(0xFF521FBA),
            background = Color(0xFF141616),
            surface = Color(0xFF2B2D2D),
            onPrimary = Color(0xFFFFFFFF),
            onSecondary = Color(0xFFFFFFFF),
            onTertiary = Color(0xFFFFFFFF),
            onBackground = Color(0xFFFFFFFF),
            onSurface = Color(0xFFFFFFFF)
        )

        // Parse colors from backend response
        fun fromBackendColors(
            primary: String?,
            secondary: String?,
            tertiary: String?,
            background: String?,
            surface: String?,
            onPrimary: String?,
            onSecondary: String?,
            onTertiary: String?,
            onBackground: String?,
            onSurface: String?,
            isLight: Boolean
        ): AppThemeColors {
            // One palette is chosen here, so every null slot falls back to the same mode; the
            // light and dark palettes differ only in background, surface, onBackground and
            // onSurface.
            val defaultColors = if (isLight) defaultLight() else defaultDark()

            // A null string gives the default, but a non-null string that cannot be parsed gives
            // gray from parseColor, not the default.
            return AppThemeColors(
                primary = primary?.let { parseColor(it) } ?: defaultColors.primary,
                secondary = secondary?.let { parseColor(it) } ?: defaultColors.secondary,
                tertiary = tertiary?.let { parseColor(it) } ?: defaultColors.tertiary,
                background = background?.let { parseColor(it) } ?: defaultColors.background,
                surface = surface?.let { parseColor(it) } ?: defaultColors.surface,
                onPrimary = onPrimary?.let { parseColor(it) } ?: defaultColors.onPrimary,
                onSecondary = onSecondary?.let { parseColor(it) } ?: defaultColors.onSecondary,
                onTertiary = onTertiary?.let { parseColor(it) } ?: defaultColors.onTertiary,
                onBackground = onBackground?.let { parseColor(it) } ?: defaultColors.onBackground,
                onSurface = onSurface?.let { parseColor(it) } ?: defaultColors.onSurface
            )
        }

        // hex color string to Color
        private fun parseColor(colorString: String): Color {
            return try {
                // The leading "#" is optional, so "#00714B" and "00714B" give the same color.
                val hex = colorString.removePrefix("#")
                // Empty or non-hex text throws here and is caught below.
                val colorLong = hex.toLong(16)
                // ORing in 0xFF000000 forces full alpha, so "00714B" becomes 0xFF00714B and an
                // alpha given in "80FF0000" is overridden, giving 0xFFFF0000.
                Color(0xFF000000 or colorLong)
            } catch (e: Exception) {
                // Any parse exception lands here.
                Color.Gray // Fallback color
            }
        }
    }
}
