package com.ab.app.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * 自定义颜色扩展
 * 元素颜色配置
 */
object CustomColors {
    
    /**
     * 亮色主题元素颜色
     */
    val LightLotteryBackground = Color(0xFFE0E0E0)  // 彩票背景
    val LightScheduleBackground = Color(0xFFCDCDCD)  // 计划表背景
    val LightTextColor = Color.Black  // 亮色主题文字颜色
    
    /**
     * 暗色主题元素颜色
     */
    val DarkLotteryBackground = Color(0xFF1F2348)  // 彩票背景
    val DarkScheduleBackground = Color(0xFF111430)  // 计划表背景
    val DarkTextColor = Color.White  // 暗色主题文字颜色
}
