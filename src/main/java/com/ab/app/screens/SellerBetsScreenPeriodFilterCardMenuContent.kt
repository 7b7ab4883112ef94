/*
 * Builds the items of the period filter dropdown, one per DateFilterPeriod value in declaration
 * order. The selected period is drawn bold in the primary color, and the others use normal weight
 * in the onSurface color. Clicking an item reports that period through the callback and then
 * collapses the menu by setting the shared expanded state to false.
 */
package com.ab.app.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

internal class SellerBetsScreenPeriodFilterCardMenuContent(
    private val onPeriodSelected: (DateFilterPeriod) -> Unit,
    private val selectedPeriod: DateFilterPeriod,
    private val expanded: MutableState<Boolean>
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(dropdownMenu: ColumnScope) {
        DateFilterPeriod.values().forEach { period ->
            DropdownMenuItem(
                text = {
                    Text(
                        text = period.displayName,
                        color = if (period == selectedPeriod) {
                            MaterialTheme.colorScheme.primary
                        } else MaterialTheme.colorScheme.onSurface,
                        fontWeight = if (period == selectedPeriod) FontWeight.Bold else FontWeight.Normal,
                        // The current day is highlighted with a rounded background
                        modifier = if (period == DateFilterPeriod.TODAY) {
                            Modifier
                                .background(
                                    MaterialTheme.colorScheme.surface,
                                    RoundedCornerShape(8.dp)
                                )
                                .padding(horizontal = 8.dp, vertical = 4.dp)
                        } else Modifier
                    )
                },
                onClick = {
                    onPeriodSelected(period)
                    expanded.value = false
                }
            )
        }
    }
}
