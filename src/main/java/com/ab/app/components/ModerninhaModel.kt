package com.ab.app.components

/**
 * Modelos de Moderninha reconhecidos pelo nome do dispositivo Bluetooth
 */
enum class ModerninhaModel {
    SMART,
    PRO,
    PLUS,
    UNKNOWN
}
