/*
 * Supplies the period dropdown's items as a composable lambda invoked with the menu's ColumnScope,
 * which it does not use. Each item's label is built from its period and the current selection, and
 * its click handler gets the shared expanded state.
 */
package com.ab.app.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

// Dropdown content listing every period as a menu item.
internal class MainScreenMainPeriodFilterCardMenuContent(
    private val onPeriodSelected: (MainDateFilterPeriod) -> Unit,
    private val selectedPeriod: MainDateFilterPeriod,
    private val expanded: MutableState<Boolean>
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(dropdownColumn: ColumnScope) {
        // Items appear in the enum's declaration order, one per constant.
        MainDateFilterPeriod.values().forEach { period ->
            DropdownMenuItem(
                text = { MainScreenMainPeriodFilterCardPeriodItemText(period, selectedPeriod)() },
                onClick = remember(onPeriodSelected, period) {
                    MainScreenMainPeriodFilterCardPeriodItemClick(onPeriodSelected, period, expanded)
                }
            )
        }
    }
}
