/*
 * Closes the period filter dropdown by setting its shared expanded flag to false.
 */
package com.ab.app.screens

import androidx.compose.runtime.MutableState

internal class MainScreenMainPeriodFilterCardMenuDismiss(
    private val expanded: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        expanded.value = false
    }
}
