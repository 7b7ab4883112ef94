package com.ab.app.screens

import androidx.compose.material3.DatePickerState
import com.ab.app.helpers.BrasiliaTimeHelper
import java.time.LocalDate

@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
internal class MainScreenMainDatePickerDialogConfirmClick(
    private val datePickerState: DatePickerState,
    private val onDateSelected: (LocalDate) -> Unit
) : () -> Unit {
    override fun invoke() {
        datePickerState.selectedDateMillis?.let { millis ->
            onDateSelected(BrasiliaTimeHelper.millisToLocalDate(millis))
        }
    }
}
