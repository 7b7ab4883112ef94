/*
 * Composable trailing icon whose button sets the given picker flag to true. The flag stays true
 * until other code clears it.
 */
package com.ab.app.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue

// Trailing icon that opens the start date picker.
internal class CollectorFinancialTransactionsScreenStartDateTrailingIcon(
    private val showStartDatePickerDelegate: MutableState<Boolean>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Property delegation lets the click lambda assign the MutableState with plain syntax, and
        // remember keeps that lambda across recompositions.
        var showStartDatePicker by showStartDatePickerDelegate
        IconButton(
            onClick = remember { { showStartDatePicker = true } },
        ) {
            Icon(Icons.Default.DateRange, contentDescription = null)
        }
    }
}
