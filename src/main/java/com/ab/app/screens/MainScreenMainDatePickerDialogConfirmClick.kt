/*
 * Confirms the date picker dialog by passing the picked date, as a LocalDate, to the caller.
 */
package com.ab.app.screens

import androidx.compose.material3.DatePickerState
import androidx.compose.material3.ExperimentalMaterial3Api
import com.ab.app.helpers.BrasiliaTimeHelper
import java.time.LocalDate

@OptIn(ExperimentalMaterial3Api::class)
internal class MainScreenMainDatePickerDialogConfirmClick(
    private val datePickerState: DatePickerState,
    private val onDateSelected: (LocalDate) -> Unit
) : () -> Unit {
    override fun invoke() {
        // If no date is selected, the callback is skipped. The picker's epoch millis are converted
        // by the helper.
        datePickerState.selectedDateMillis?.let { millis ->
            onDateSelected(BrasiliaTimeHelper.millisToLocalDate(millis))
        }
    }
}
