package com.ab.app.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.ab.app.components.AppHeader
import com.ab.app.helpers.BrasiliaTimeHelper
import com.ab.app.viewModel.AuthViewModel
import com.ab.app.viewModel.CashViewModel
import com.ab.app.viewModel.ThemeViewModel

import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.UUID

/**
 * Cash report screen. It reloads data whenever the seller or the computed date range changes.
 */
@Composable
fun CashScreen(
    onNavigateBack: () -> Unit,
    themeViewModel: ThemeViewModel,
    onLogout: () -> Unit = CashScreenDefaultLogout,
    onNavigateToProfile: () -> Unit = CashScreenDefaultNavigateToProfile
) {
    val cashViewModel: CashViewModel = viewModel()
    val authViewModel: AuthViewModel = viewModel()
    val authenticatedSeller by authViewModel.authenticatedSeller.collectAsState()
    val cashData by cashViewModel.cashData.collectAsState()
    val isLoading by cashViewModel.isLoading.collectAsState()
    val error by cashViewModel.error.collectAsState()

    // Recomputed on every recomposition, so a range built from today moves once the Brasília date
    // changes.
    val today = BrasiliaTimeHelper.getCurrentDate()
    var selectedPeriod by remember { mutableStateOf(CashDateFilterPeriod.TODAY) }
    // Custom dates start at today and stay remembered while switching to other periods and back.
    var customStartDate by remember { mutableStateOf(today) }
    var customEndDate by remember { mutableStateOf(today) }
    var showStartDatePicker by remember { mutableStateOf(false) }
    var showEndDatePicker by remember { mutableStateOf(false) }

    // Preset periods count back from today: with days = 7, startDate is today minus 7 and endDate
    // is today.
    val startDate = when (selectedPeriod) {
        CashDateFilterPeriod.CUSTOM -> customStartDate
        else -> today.minusDays(selectedPeriod.days.toLong())
    }
    // The custom range is not ordered or checked here; a start after the end is passed through
    // unchanged.
    val endDate = if (selectedPeriod == CashDateFilterPeriod.CUSTOM) customEndDate else today

    // Recarrega o caixa a cada mudança de período
    LaunchedEffect(authenticatedSeller, startDate, endDate) {
        // No request is made while the seller is null. UUID.fromString throws on a malformed id
        // string.
        authenticatedSeller?.let { seller ->
            cashViewModel.loadCashData(
                sellerId = UUID.fromString(seller.id),
                regionId = UUID.fromString(seller.regionId),
                startDate = startDate,
                endDate = endDate
            )
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
    ) {
        AppHeader(
            title = "RALPH",
            onLogout = onLogout,
            onNavigateToProfile = onNavigateToProfile,
            themeViewModel = themeViewModel
        )

        // weight(1f) fills the space under the header, so only this column scrolls and the header
        // stays fixed.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Text(
                text = "Caixa",
                style = MaterialTheme.typography.headlineSmall,
                color = MaterialTheme.colorScheme.onBackground,
                fontWeight = FontWeight.Bold
            )

            CashPeriodFilterCard(
                selectedPeriod = selectedPeriod,
                onPeriodSelected = { selectedPeriod = it }
            )

            // The date buttons exist only for CUSTOM. Other periods ignore the custom dates.
            if (selectedPeriod == CashDateFilterPeriod.CUSTOM) {
                val formatter = DateTimeFormatter.ofPattern("dd/MM/yyyy")
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    OutlinedButton(onClick = { showStartDatePicker = true }, modifier = Modifier.weight(1f)) {
                        Text("De: ${customStartDate.format(formatter)}")
                    }
                    OutlinedButton(onClick = { showEndDatePicker = true }, modifier = Modifier.weight(1f)) {
                        Text("Até: ${customEndDate.format(formatter)}")
                    }
                }
            }

            when {
                // Precedence: loading hides both error and data, and an error hides the data. With
                // neither, a null cashData shows nothing.
                isLoading -> CircularProgressIndicator(color = MaterialTheme.colorScheme.primary)
                // The elvis is needed because a delegated State property cannot be smart-cast
                // after the null check.
                error != null -> Text(text = error ?: "", color = MaterialTheme.colorScheme.error)
                else -> cashData?.let { data ->
                    Card(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(16.dp),
                        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
                        elevation = CardDefaults.cardElevation(defaultElevation = 6.dp)
                    ) {
                        Column(modifier = Modifier.padding(16.dp)) {
                            CashRow("Saldo Anterior", data.previousBalance)
                            CashRow("Vendas", data.sales)
                            CashRow("Comissão", data.commission)
                            CashRow("Prêmios", data.prize)
                            CashRow("Enviado ao Banco", data.bankSent)
                            CashRow("Recebido do Banco", data.bankReceived)
                            HorizontalDivider(modifier = Modifier.padding(vertical = 8.dp))
                            // The final balance is shown as received, not summed from the rows
                            // above.
                            CashRow("Saldo Final", data.finalBalance, bold = true)
                        }
                    }
                }
            }

            OutlinedButton(onClick = onNavigateBack, modifier = Modifier.fillMaxWidth()) {
                Text("Voltar")
            }
        }
    }

    // Dialogs sit outside the scrolling column. Each one closes itself on a confirmed pick or on
    // dismiss.
    if (showStartDatePicker) {
        CashDatePickerDialog(
            onDateSelected = {
                customStartDate = it
                showStartDatePicker = false
            },
            onDismiss = { showStartDatePicker = false }
        )
    }
    if (showEndDatePicker) {
        CashDatePickerDialog(
            onDateSelected = {
                customEndDate = it
                showEndDatePicker = false
            },
            onDismiss = { showEndDatePicker = false }
        )
    }
}

@Composable
private fun CashRow(label: String, value: Double, bold: Boolean = false) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp),
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Text(
            text = label,
            color = MaterialTheme.colorScheme.onSurface,
            fontWeight = if (bold) FontWeight.Bold else FontWeight.Normal
        )
        Text(
            text = formatCurrencyFromDouble(value),
            color = MaterialTheme.colorScheme.onSurface,
            fontWeight = if (bold) FontWeight.Bold else FontWeight.Normal
        )
    }
}

/**
 * Tapping the row toggles the menu, and choosing a period reports it and closes the menu.
 */
@Composable
fun CashPeriodFilterCard(
    selectedPeriod: CashDateFilterPeriod,
    onPeriodSelected: (CashDateFilterPeriod) -> Unit
) {
    // Menu visibility is local; the caller only learns the chosen period.
    val expanded = remember { mutableStateOf(false) }

    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = 6.dp)
    ) {
        Box {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { CashScreenCashPeriodFilterCardToggleMenuClick(expanded)() }
                    .padding(16.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "Período",
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
                Text(
                    text = selectedPeriod.displayName,
                    color = MaterialTheme.colorScheme.primary,
                    fontWeight = FontWeight.Bold
                )
            }
            DropdownMenu(
                expanded = expanded.value,
                onDismissRequest = { CashScreenCashPeriodFilterCardMenuDismiss(expanded)() }
            ) {
                CashScreenCashPeriodFilterCardMenuContent(onPeriodSelected, selectedPeriod, expanded)(this)
            }
        }
    }
}

/**
 * OK with no date picked does nothing, so the dialog stays open until a date is chosen or it is
 * cancelled.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CashDatePickerDialog(
    onDateSelected: (LocalDate) -> Unit,
    onDismiss: () -> Unit
) {
    // Created without an initial date, so the picker does not preselect the current custom date.
    val datePickerState = rememberDatePickerState()

    DatePickerDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = { CashScreenCashDatePickerDialogConfirmClick(datePickerState, onDateSelected)() }) {
                Text("OK")
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text("Cancelar")
            }
        }
    ) {
        DatePicker(state = datePickerState)
    }
}
