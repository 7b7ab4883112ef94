/*
 * Handles a tap on one period option in the filter menu.
 */
package com.ab.app.screens

import androidx.compose.runtime.MutableState

internal class MainScreenMainPeriodFilterCardPeriodItemClick(
    private val onPeriodSelected: (MainDateFilterPeriod) -> Unit,
    private val period: MainDateFilterPeriod,
    private val expanded: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // The selection is reported first, then the menu closes.
        onPeriodSelected(period)
        expanded.value = false
    }
}
