package com.ab.app.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

// Dropdown content listing every period as a menu item.
internal class MainScreenMainPeriodFilterCardClosure1x2x3(
    private val onPeriodSelected: (MainDateFilterPeriod) -> Unit,
    private val selectedPeriod: MainDateFilterPeriod,
    private val expanded: MutableState<Boolean>
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(dropdownColumn: ColumnScope) {
        MainDateFilterPeriod.values().forEach { period ->
            DropdownMenuItem(
                text = { MainScreenMainPeriodFilterCardClosure1x2x3x1x1(period, selectedPeriod)() },
                onClick = remember(onPeriodSelected, period) {
                    MainScreenMainPeriodFilterCardClosure1x2x3x1x2x1(onPeriodSelected, period, expanded)
                }
            )
        }
    }
}
