/*
 * Lets a collector query and record financial transactions for the sellers linked to them. The
 * screen loads the collector's sellers. When the seller logged into the app is among them, it
 * selects that seller, runs a search and preselects that seller in the new-entry form. A tab row
 * switches between the query list (filters, balance, items, pagination) and the new-entry form,
 * both built by helper content classes that receive the view model and State objects. Date
 * pickers, the transaction row and the gradient buttons are defined alongside.
 */
package com.ab.app.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.ab.app.dataClass.CollectorUser
import com.ab.app.dataClass.FinancialTransactionTypeEnum
import com.ab.app.dataClass.FinancialTransactionsResponse
import com.ab.app.helpers.BrasiliaTimeHelper
import com.ab.app.ui.theme.getButtonColors
import com.ab.app.ui.theme.getDisabledButtonColors
import com.ab.app.ui.theme.getErrorButtonColors
import com.ab.app.viewModel.AuthViewModel
import com.ab.app.viewModel.CollectorFinancialTransactionsViewModel

import java.util.UUID

/**
 * viewModel defaults to the owner-scoped instance, though a caller may pass another; every load,
 * search, date and paging call goes to it.
 */
@Composable
fun CollectorFinancialTransactionsScreen(
    collectorUser: CollectorUser,
    viewModel: CollectorFinancialTransactionsViewModel = viewModel()
) {
    // Only authenticatedSeller is read from it, to decide which seller is queried and preselected.
    val authViewModel: AuthViewModel = viewModel()
    // Kept as State objects rather than delegated values because the helper content classes take
    // them and read .value themselves.
    val authenticatedSeller = authViewModel.authenticatedSeller.collectAsState()
    val sellers = viewModel.sellers.collectAsState()
    val transactions = viewModel.transactions.collectAsState()
    val balance = viewModel.balance.collectAsState()
    val currentPage = viewModel.currentPage.collectAsState()
    val totalPages = viewModel.totalPages.collectAsState()
    val totalItems = viewModel.totalItems.collectAsState()
    val isLoading = viewModel.isLoading.collectAsState()
    val startDate = viewModel.startDate.collectAsState()
    val endDate = viewModel.endDate.collectAsState()

    // 0 is the query tab and 1 the new-entry tab; only 0 is tested, so any other value shows the
    // new-entry tab.
    val selectedTabIndex = remember { mutableStateOf(0) }
    val showStartDatePicker = remember { mutableStateOf(false) }
    val showEndDatePicker = remember { mutableStateOf(false) }

    // Formulário de novo lançamento
    val selectedSellerForTransaction = remember { mutableStateOf("") }
    // Form state lives in this parent rather than in the tab content, so typed values survive
    // switching tabs even though the hidden tab leaves composition.
    val description = remember { mutableStateOf("") }
    // Kept as the raw typed text, not as a number.
    val value = remember { mutableStateOf("") }
    // null means no type has been chosen yet.
    val transactionType = remember { mutableStateOf<FinancialTransactionTypeEnum?>(null) }
    val isSubmitting = remember { mutableStateOf(false) }

    LaunchedEffect(collectorUser.id) {
        // UUID.fromString throws IllegalArgumentException for an id that is not a UUID string; the
        // load reruns only when the collector id changes.
        viewModel.loadSellers(UUID.fromString(collectorUser.id))
    }

    // O vendedor logado é o consultado e o padrão do novo lançamento, se for deste cobrador
    LaunchedEffect(sellers.value, authenticatedSeller.value) {
        // Reruns whenever the seller list or the logged-in seller changes, so a list that arrives
        // later still triggers the selection. If the logged seller is not in the list, nothing is
        // selected or searched.
        val loggedSeller = sellers.value.find { it.id == authenticatedSeller.value?.id }
        if (loggedSeller != null) {
            viewModel.selectSellerAndSearch(loggedSeller.id)
            // The same id becomes the form's default seller, and it overwrites any seller chosen
            // earlier whenever this effect reruns with a match.
            selectedSellerForTransaction.value = loggedSeller.id
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
    ) {
        TabRow(selectedTabIndex = selectedTabIndex.value) {
            Tab(
                selected = selectedTabIndex.value == 0,
                onClick = { selectedTabIndex.value = 0 },
                text = { Text("Consulta") }
            )
            Tab(
                selected = selectedTabIndex.value == 1,
                onClick = { selectedTabIndex.value = 1 },
                text = { Text("Novo") }
            )
        }

        if (selectedTabIndex.value == 0) {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                item {
                    Card(
                        modifier = Modifier.fillMaxWidth(),
                        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
                        elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
                    ) {
                        // The helper returns a composable taking the card's ColumnScope, which is
                        // invoked at once with this. The picker flags it receives are the ones
                        // that show the dialogs at the end of this function.
                        CollectorFinancialTransactionsScreenSearchFiltersContent(
                            authenticatedSeller,
                            startDate,
                            showStartDatePicker,
                            endDate,
                            showEndDatePicker,
                            viewModel,
                            isLoading
                        )(this)
                    }
                }
                item {
                    // A balance below zero is red, and zero or above is green: -12.5 shows red,
                    // 0.0 shows green.
                    Text(
                        text = "Saldo: ${formatCurrencyFromDouble(balance.value)}",
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold,
                        color = if (balance.value < 0) Color(0xFFD32F2F) else Color(0xFF00724C)
                    )
                }
                // With no transactions, only this message appears and pagination is not drawn.
                if (transactions.value.isEmpty()) {
                    item {
                        Text(text = "Nenhum lançamento encontrado", color = Color.Gray)
                    }
                } else {
                    // No key is given, so items are identified by their position in the list.
                    items(transactions.value) { transaction ->
                        FinancialTransactionItem(transaction)
                    }
                    item {
                        // Here this is the item's LazyItemScope; the helper gets the current page,
                        // total pages, total items and loading state to build its controls.
                        CollectorFinancialTransactionsScreenPaginationContent(
                            viewModel,
                            currentPage,
                            isLoading,
                            totalPages,
                            totalItems
                        )(this)
                    }
                }
            }
        } else {
            // The new-entry tab is a single lazy item, so the whole form scrolls as one block.
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(16.dp)
            ) {
                item {
                    // Receives the form state, the sellers and the collector, and also the tab
                    // index state, which gives it write access to which tab is shown.
                    CollectorFinancialTransactionsScreenNewTransactionItemContent(
                        sellers,
                        selectedSellerForTransaction,
                        authenticatedSeller,
                        description,
                        value,
                        transactionType,
                        viewModel,
                        collectorUser,
                        isSubmitting,
                        selectedTabIndex
                    )(this)
                }
            }
        }
    }

    // Each picker is drawn outside the tab content. Its flag is cleared on dismiss and on
    // selection, so the dialog closes either way and only a chosen date reaches the view model.
    if (showStartDatePicker.value) {
        CollectorDatePickerDialog(
            onDismiss = { showStartDatePicker.value = false },
            onDateSelected = { date ->
                viewModel.setStartDate(date)
                showStartDatePicker.value = false
            }
        )
    }
    // Mirrors the start picker but writes the end date.
    if (showEndDatePicker.value) {
        CollectorDatePickerDialog(
            onDismiss = { showEndDatePicker.value = false },
            onDateSelected = { date ->
                viewModel.setEndDate(date)
                showEndDatePicker.value = false
            }
        )
    }
}


/**
 * A fresh picker state is remembered for each dialog, so every opening starts with no date
 * selected.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun CollectorDatePickerDialog(
    onDismiss: () -> Unit,
    onDateSelected: (String) -> Unit
) {
    val datePickerState = rememberDatePickerState()
    // Pressing OK with no date chosen does nothing and leaves the dialog open. A chosen
    // epoch-millisecond value is turned into a date by BrasiliaTimeHelper and passed on in its
    // string form.
    DatePickerDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = {
                datePickerState.selectedDateMillis?.let { millis ->
                    onDateSelected(BrasiliaTimeHelper.millisToLocalDate(millis).toString())
                }
            }) { Text("OK") }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("Cancelar") }
        }
    ) {
        DatePicker(state = datePickerState)
    }
}

/**
 * Only ENTRADA counts as money received; every other type is drawn as paid out, in red.
 */
@Composable
private fun FinancialTransactionItem(transaction: FinancialTransactionsResponse) {
    val isEntry = transaction.type == FinancialTransactionTypeEnum.ENTRADA
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(modifier = Modifier.weight(1f)) {
                // A missing description shows as empty text.
                Text(text = transaction.description ?: "", fontWeight = FontWeight.Bold)
                Text(
                    text = transaction.date?.take(16)?.replace("T", " ") ?: "",
                    fontSize = 12.sp,
                    color = Color.Gray
                )
                Text(
                    text = if (isEntry) "Banca Recebeu" else "Banca Pagou",
                    fontSize = 12.sp,
                    color = Color.Gray
                )
            }
            // A null value is shown as zero. The colour follows the type, never the sign of the
            // value.
            Text(
                text = formatCurrencyFromDouble(transaction.value ?: 0.0),
                fontWeight = FontWeight.Bold,
                color = if (isEntry) Color(0xFF00724C) else Color(0xFFD32F2F)
            )
        }
    }
}

/**
 * The disabled colour pair is used when enabled is false. The loading flag only reaches the
 * content builder, so by itself it does not disable the button.
 */
@Composable
fun ModernSearchButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    isLoading: Boolean = false
) {
    val colors = if (enabled) getButtonColors() else getDisabledButtonColors()
    GradientButton(onClick, modifier, enabled, colors) {
        CollectorFinancialTransactionsScreenModernSearchButtonContent(isLoading)(this)
    }
}

/**
 * Same pattern as the search button, with its own content builder taking the loading flag.
 */
@Composable
fun ModernSaveButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    loading: Boolean = false
) {
    val colors = if (enabled) getButtonColors() else getDisabledButtonColors()
    GradientButton(onClick, modifier, enabled, colors) {
        CollectorFinancialTransactionsScreenModernSaveButtonContent(loading)(this)
    }
}

/**
 * Always enabled, and always uses the error colour pair.
 */
@Composable
fun ModernCancelButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    GradientButton(onClick, modifier, true, getErrorButtonColors()) {
        Icon(Icons.Default.Close, contentDescription = null, tint = Color.White)
        Spacer(modifier = Modifier.width(8.dp))
        Text("Cancelar", color = Color.White, fontWeight = FontWeight.Bold)
    }
}

/**
 * The container is transparent whether enabled or disabled, so the vertical gradient from the
 * background modifier shows through. The background and the button use the same 16 dp rounded
 * shape, so the gradient corners match the button's outline.
 */
@Composable
private fun GradientButton(
    onClick: () -> Unit,
    modifier: Modifier,
    enabled: Boolean,
    colors: Pair<Color, Color>,
    content: @Composable RowScope.() -> Unit
) {
    // Caller modifiers come first, followed by the fixed 50 dp height and the gradient.
    Button(
        onClick = onClick,
        modifier = modifier
            .height(50.dp)
            .background(
                brush = Brush.verticalGradient(listOf(colors.first, colors.second)),
                shape = RoundedCornerShape(16.dp)
            ),
        enabled = enabled,
        colors = ButtonDefaults.buttonColors(
            containerColor = Color.Transparent,
            disabledContainerColor = Color.Transparent
        ),
        shape = RoundedCornerShape(16.dp),
        content = content
    )
}
