/*
 * Gives each value type a description text and a fixed integer code, 0 or 1.
 */
package com.ab.app.dataClass

enum class ValueType(val description: String, val value: Int) {
    Multiply("Multiplicar Valor", 0),
    Total("Valor Total", 1)
}
