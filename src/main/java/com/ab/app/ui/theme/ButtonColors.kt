package com.ab.app.ui.theme

import androidx.compose.ui.graphics.Color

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
