/*
 * Supplies the primary and secondary button color pairs used by the Compose UI. The
 * theme-dependent pairs are read from SettingsViewModel's appSettings through collectAsState, so
 * any caller recomposes when the saved colors change. The error and disabled pairs come from the
 * fixed constants in ButtonColors. parseButtonColor turns a "#RRGGBB" string into an opaque Color,
 * or returns null.
 */
package com.ab.app.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ab.app.viewModel.SettingsViewModel

/**
 * 按钮颜色配置类
 * 提供默认的按钮颜色配置
 */
object ButtonColors {
    
    // === 默认按钮颜色配置 ===
    
    /**
     * 默认主要按钮颜色
     */
    val DefaultPrimary = Color(0xFF00724C)
    
    /**
     * 默认次要按钮颜色
     */
    val DefaultSecondary = Color(0xFF002D1E)
    
    // === 特殊状态按钮颜色配置 ===
    
    /**
     * 错误状态按钮颜色
     */
    val ErrorPrimary = Color(0xFFFF5722)
    val ErrorSecondary = Color(0xFFD32F2F)
    
    /**
     * 禁用状态按钮颜色
     */
    val DisabledPrimary = Color(0xFF9E9E9E)
    val DisabledSecondary = Color(0xFF616161)
}

/**
 * 获取当前应该使用的按钮颜色
 * 从设置中读取颜色；未指定主题时跟随系统暗色模式
 */
@Composable
fun getButtonColors(darkTheme: Boolean? = null): Pair<Color, Color> {
    val viewModel: SettingsViewModel = viewModel()
    val settings by viewModel.appSettings.collectAsState()

    // A null darkTheme follows the system dark mode, while an explicit true or false overrides it.
    val actualIsDarkTheme = darkTheme ?: isSystemInDarkTheme()

    return if (actualIsDarkTheme) {
        Pair(settings.darkButtonPrimary, settings.darkButtonSecondary)
    } else {
        Pair(settings.lightButtonPrimary, settings.lightButtonSecondary)
    }
}

/**
 * 获取从设置中读取的按钮颜色
 */
@Composable
fun getButtonColorsFromSettings(darkTheme: Boolean = false): Pair<Color, Color> {
    val viewModel: SettingsViewModel = viewModel()
    val settings by viewModel.appSettings.collectAsState()

    // Unlike getButtonColors, this never checks the system mode, so the default false always
    // yields the light pair.
    return if (darkTheme) {
        Pair(settings.darkButtonPrimary, settings.darkButtonSecondary)
    } else {
        Pair(settings.lightButtonPrimary, settings.lightButtonSecondary)
    }
}

/**
 * 获取错误状态按钮颜色
 */
@Composable
fun getErrorButtonColors(): Pair<Color, Color> {
    return Pair(ButtonColors.ErrorPrimary, ButtonColors.ErrorSecondary)
}

/**
 * 获取禁用状态按钮颜色
 */
@Composable
fun getDisabledButtonColors(): Pair<Color, Color> {
    return Pair(ButtonColors.DisabledPrimary, ButtonColors.DisabledSecondary)
}

/**
 * 工具函数：将十六进制颜色字符串转换为Color对象
 * 支持格式：#RRGGBB
 */
fun parseButtonColor(colorString: String?): Color? {
    if (colorString == null) return null
    
    return try {
        // Only a '#' followed by six characters is accepted, so "#RGB" or "#AARRGGBB" give null.
        if (colorString.startsWith("#") && colorString.length == 7) {
            val colorInt = colorString.removePrefix("#").toLong(16)
            // The OR forces full alpha, so "#00724C" gives 0x00724C and then 0xFF00724C.
            Color(0xFF000000 or colorInt)
        } else {
            null
        }
    } catch (e: Exception) {
        // Non-hex characters make toLong throw, and the exception is mapped to null.
        null
    }
}
