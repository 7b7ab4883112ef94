/*
 * Renders the period menu's items, one for each CashDateFilterPeriod constant in declaration
 * order, and marks the one equal to selectedPeriod. A click reports the period to onPeriodSelected
 * first and then sets expanded to false, which closes the menu.
 */
package com.ab.app.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight

/**
 * Itens do menu de períodos; o período selecionado aparece destacado.
 */
internal class CashScreenCashPeriodFilterCardMenuContent(
    private val onPeriodSelected: (CashDateFilterPeriod) -> Unit,
    private val selectedPeriod: CashDateFilterPeriod,
    private val expanded: MutableState<Boolean>,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(
        dropdownMenu: ColumnScope,
    ) {
        // The ColumnScope argument goes unused; because items come from values(), a new enum
        // constant shows up here with no other change.
        CashDateFilterPeriod.values().forEach { period ->
            DropdownMenuItem(
                text = {
                    Text(
                        text = period.displayName,
                        color =
                            if (period == selectedPeriod) {
                                // The selected period gets the primary color and bold weight;
                                // every other period uses onSurface and normal weight.
                                MaterialTheme.colorScheme.primary
                            } else {
                                MaterialTheme.colorScheme.onSurface
                            },
                        fontWeight =
                            if (period == selectedPeriod) {
                                FontWeight.Bold
                            } else {
                                FontWeight.Normal
                            },
                    )
                },
                onClick = {
                    onPeriodSelected(period)
                    expanded.value = false
                },
            )
        }
    }
}
