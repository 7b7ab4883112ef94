/*
 * Builds the seller's home screen: a greeting with a refresh button, a period filter, a card of
 * sales figures and shortcut cards to other screens. The chosen period lives in startDate and
 * endDate, and a LaunchedEffect keyed on them and the seller id asks MainViewModel to load data.
 * The figures card reads its totals back through MainViewModel getters after the collected balance
 * or bet list changes. A custom period goes through two dialogs in order, start date then end
 * date, and only the second one commits the range.
 */
package com.ab.app.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.ab.app.components.ActionCard
import com.ab.app.components.AppHeader
import com.ab.app.components.BetsCard
import com.ab.app.components.CashCard
import com.ab.app.components.ConfigCard
import com.ab.app.components.RepeatBetCard
import com.ab.app.components.ResultsCard
import com.ab.app.dataClass.CollectorUser
import com.ab.app.helpers.BrasiliaTimeHelper
import com.ab.app.viewModel.AuthViewModel
import com.ab.app.viewModel.BetViewModel
import com.ab.app.viewModel.MainViewModel
import com.ab.app.viewModel.ThemeViewModel

import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.UUID
import kotlinx.coroutines.launch

/**
 * Every navigation callback except onNavigateToBet defaults to a no-op object, so a caller passes
 * only the routes it needs. betViewModel and themeViewModel come from the caller, while
 * AuthViewModel and MainViewModel are obtained here.
 */
@Composable
fun AppMainScreen(
    onNavigateToBet: () -> Unit,
    betViewModel: BetViewModel,
    themeViewModel: ThemeViewModel,
    onLogout: () -> Unit = MainScreenAppMainScreenDefaultLogout,
    onNavigateToProfile: () -> Unit = MainScreenAppMainScreenDefaultNavigateToProfile,
    onNavigateToSellerBets: () -> Unit = MainScreenAppMainScreenDefaultNavigateToSellerBets,
    onNavigateToResults: () -> Unit = MainScreenAppMainScreenDefaultNavigateToResults,
    onNavigateToModalities: () -> Unit = MainScreenAppMainScreenDefaultNavigateToModalities,
    onNavigateToCash: () -> Unit = MainScreenAppMainScreenDefaultNavigateToCash,
    onNavigateToRepeatBet: () -> Unit = MainScreenAppMainScreenDefaultNavigateToRepeatBet,
    onNavigateToCollectorArea: (CollectorUser) -> Unit = MainScreenAppMainScreenDefaultNavigateToCollectorArea
) {
    // viewModel() returns the instance held by the nearest ViewModelStoreOwner, so other screens
    // under the same owner share it rather than getting a new one per composition.
    val authViewModel: AuthViewModel = viewModel()
    val mainViewModel: MainViewModel = viewModel()
    // Kept as a State holder rather than unwrapped with by, so the refresh handler can be given
    // the holder and read the seller at click time.
    val authenticatedSeller = authViewModel.authenticatedSeller.collectAsState()
    // Os getters do MainViewModel leem estes valores; o card dos números recompõe quando mudam
    val currentBalance by mainViewModel.currentBalance.collectAsState()
    val sellerBets by mainViewModel.sellerBets.collectAsState()
    // Jobs launched in this scope are cancelled when the screen leaves composition.
    val coroutineScope = rememberCoroutineScope()

    // Held as a MutableState object because the refresh handler receives it; while true, the
    // button shows a spinner and is disabled.
    val isRefreshing = remember { mutableStateOf(false) }
    // Only a label for the filter card; the range actually loaded is startDate to endDate.
    var selectedPeriod by remember { mutableStateOf(MainDateFilterPeriod.TODAY) }
    // Start and end both begin at today's date from BrasiliaTimeHelper, so the first load covers a
    // single day.
    val startDate = remember { mutableStateOf(BrasiliaTimeHelper.getCurrentDate()) }
    val endDate = remember { mutableStateOf(BrasiliaTimeHelper.getCurrentDate()) }
    var showStartDatePicker by remember { mutableStateOf(false) }
    var showEndDatePicker by remember { mutableStateOf(false) }
    // Holds the date confirmed in the first custom dialog until the second dialog commits the
    // range.
    var customStartDate by remember { mutableStateOf<LocalDate?>(null) }

    // Carrega os dados do vendedor ao entrar e a cada troca de período
    LaunchedEffect(authenticatedSeller.value?.id, startDate.value, endDate.value) {
        // With no seller yet, nothing loads; the seller id is an effect key, so the effect reruns
        // once it arrives. A key change cancels a still-running earlier run. UUID.fromString
        // throws IllegalArgumentException if id or regionId is not a valid UUID.
        authenticatedSeller.value?.let { seller ->
            mainViewModel.loadSellerData(
                UUID.fromString(seller.id),
                UUID.fromString(seller.regionId),
                startDate.value,
                endDate.value
            )
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
    ) {
        // Header da aplicação
        AppHeader(
            title = "RALPH",
            onLogout = onLogout,
            onNavigateToProfile = onNavigateToProfile,
            onNavigateToCollectorArea = onNavigateToCollectorArea,
            themeViewModel = themeViewModel
        )

        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Saudação e atualização
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) gives the greeting all leftover width, so the refresh button keeps
                // its own size.
                Column(modifier = Modifier.weight(1f)) {
                    // Falls back to "Vendedor" while no seller is loaded.
                    Text(
                        text = "Olá, ${authenticatedSeller.value?.name ?: "Vendedor"}",
                        style = MaterialTheme.typography.headlineSmall,
                        color = MaterialTheme.colorScheme.onBackground,
                        fontWeight = FontWeight.Bold
                    )
                    Text(
                        text = "Resumo das suas vendas",
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.7f)
                    )
                }
                IconButton(
                    onClick = remember {
                        // remember has no keys, so the handler is built once. It receives the
                        // State holders rather than their values, so it reads the seller and dates
                        // that are current when it is clicked.
                        MainScreenAppMainScreenRefreshClick(
                            isRefreshing,
                            authenticatedSeller,
                            mainViewModel,
                            startDate,
                            endDate
                        )
                    },
                    enabled = !isRefreshing.value
                ) {
                    // The spinner replaces the icon for as long as isRefreshing is true.
                    if (isRefreshing.value) {
                        CircularProgressIndicator(modifier = Modifier.size(24.dp), strokeWidth = 2.dp)
                    } else {
                        Icon(
                            imageVector = Icons.Default.Refresh,
                            contentDescription = "Atualizar",
                            tint = MaterialTheme.colorScheme.primary
                        )
                    }
                }
            }

            // Filtro de período
            MainPeriodFilterCard(
                selectedPeriod = selectedPeriod,
                startDate = startDate.value,
                endDate = endDate.value,
                onPeriodSelected = { period ->
                    if (period == MainDateFilterPeriod.CUSTOM) {
                        // CUSTOM leaves selectedPeriod and the dates untouched and only opens the
                        // start dialog, so cancelling either dialog keeps the previous range and
                        // label.
                        showStartDatePicker = true
                    } else {
                        val today = BrasiliaTimeHelper.getCurrentDate()
                        selectedPeriod = period
                        // With period.days of 7, start is seven days before today and end is
                        // today. Changing the dates restarts the LaunchedEffect above, which is
                        // how choosing a period reloads the data.
                        startDate.value = today.minusDays(period.days.toLong())
                        endDate.value = today
                    }
                }
            )

            // Resumo financeiro do período
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
                elevation = CardDefaults.cardElevation(defaultElevation = 6.dp)
            ) {
                // Relido a cada saldo ou lista de apostas carregados
                key(currentBalance, sellerBets) {
                    // The getter calls below do not read the collected values themselves. Keying
                    // on currentBalance and sellerBets rebuilds this Column when either emits, so
                    // all six figures are re-read together.
                    Column(
                        modifier = Modifier.padding(16.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // Money figures go through formatCurrencyFromDouble; the bet count on the
                        // last row is shown as a plain integer.
                        MainFigureRow("Vendas", formatCurrencyFromDouble(mainViewModel.getFilteredBetsTotalAmount()))
                        MainFigureRow("Comissão", formatCurrencyFromDouble(mainViewModel.getFilteredBetsCommissionAmount()))
                        MainFigureRow("Prêmios", formatCurrencyFromDouble(mainViewModel.getAwardsAmount()))
                        MainFigureRow("Saldo Anterior", formatCurrencyFromDouble(mainViewModel.getPreviousBalance()))
                        MainFigureRow("Saldo Atual", formatCurrencyFromDouble(mainViewModel.getCurrentBalance()))
                        MainFigureRow("Quantidade de Apostas", mainViewModel.getBetsCount().toString())
                    }
                }
            }

            // Atalhos do menu principal
            ActionCard(onClick = onNavigateToBet)
            BetsCard(onClick = onNavigateToSellerBets)
            ResultsCard(onClick = onNavigateToResults)
            ConfigCard(onClick = onNavigateToModalities)
            CashCard(onClick = onNavigateToCash)
            // Each click launches a new MainScreenAppMainScreenRepeatBetAction, built from
            // betViewModel and the navigation callback, as the coroutine body in the screen's
            // scope.
            RepeatBetCard(
                onClick = {
                    coroutineScope.launch(block = MainScreenAppMainScreenRepeatBetAction(betViewModel, onNavigateToRepeatBet))
                }
            )
        }
    }

    // Período personalizado: data inicial e depois data final
    if (showStartDatePicker) {
        // Confirming stores the start date, closes this dialog and opens the end dialog in the
        // same state change. Dismissing only closes it.
        MainDatePickerDialog(
            title = "Data inicial",
            onDateSelected = { date ->
                customStartDate = date
                showStartDatePicker = false
                showEndDatePicker = true
            },
            onDismiss = { showStartDatePicker = false }
        )
    }
    if (showEndDatePicker) {
        // Confirming sets the period to CUSTOM and commits the range. If no start date was stored,
        // the end date is used for both ends, which gives a one-day range. Dismissing leaves the
        // range and label as they were.
        MainDatePickerDialog(
            title = "Data final",
            onDateSelected = { date ->
                selectedPeriod = MainDateFilterPeriod.CUSTOM
                startDate.value = customStartDate ?: date
                endDate.value = date
                showEndDatePicker = false
            },
            onDismiss = { showEndDatePicker = false }
        )
    }
}

/**
 * Puts the label in a muted colour at the left edge and the caller-formatted value in bold at the
 * right; SpaceBetween pushes them apart.
 */
@Composable
internal fun MainFigureRow(label: String, value: String) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Text(
            text = label,
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
        Text(
            text = value,
            style = MaterialTheme.typography.bodyLarge,
            color = MaterialTheme.colorScheme.onSurface,
            fontWeight = FontWeight.Bold
        )
    }
}

/**
 * Holds no period state of its own. It shows selectedPeriod's displayName and the range as
 * day/month/four-digit year, and reports a choice through onPeriodSelected. Only the menu's open
 * flag is kept locally.
 */
@Composable
fun MainPeriodFilterCard(
    selectedPeriod: MainDateFilterPeriod,
    startDate: LocalDate,
    endDate: LocalDate,
    onPeriodSelected: (MainDateFilterPeriod) -> Unit
) {
    // Passed as a holder into the toggle, dismiss and content handlers, which are remembered once,
    // so they see the current value rather than a stale Boolean.
    val expanded = remember { mutableStateOf(false) }
    val formatter = DateTimeFormatter.ofPattern("dd/MM/yyyy")

    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = 6.dp)
    ) {
        // The whole row, not just the arrow, toggles the menu.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = remember { MainScreenMainPeriodFilterCardToggleMenuClick(expanded) })
                .padding(16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column {
                Text(
                    text = "Período: ${selectedPeriod.displayName}",
                    style = MaterialTheme.typography.bodyLarge,
                    color = MaterialTheme.colorScheme.onSurface,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    text = "${startDate.format(formatter)} - ${endDate.format(formatter)}",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
            Box {
                Icon(
                    imageVector = Icons.Default.ArrowDropDown,
                    contentDescription = "Escolher período",
                    tint = MaterialTheme.colorScheme.primary
                )
                // Placed in the same Box as the arrow so the menu anchors there.
                DropdownMenu(
                    expanded = expanded.value,
                    onDismissRequest = remember { MainScreenMainPeriodFilterCardMenuDismiss(expanded) }
                ) {
                    // The helper receives the callback, the current selection and the expanded
                    // holder; the result is invoked with the menu's ColumnScope as receiver.
                    MainScreenMainPeriodFilterCardMenuContent(onPeriodSelected, selectedPeriod, expanded)(this)
                }
            }
        }
    }
}

/**
 * Shows a Material 3 date picker dialog and hands the confirmed date to onDateSelected as a
 * LocalDate. Callers remove the dialog when their flag turns false, so each opening gets a fresh
 * datePickerState with no date preselected.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MainDatePickerDialog(
    title: String,
    onDateSelected: (LocalDate) -> Unit,
    onDismiss: () -> Unit
) {
    val datePickerState = rememberDatePickerState()

    // Tapping outside and the Cancelar button both call onDismiss.
    DatePickerDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = remember(datePickerState) { MainScreenMainDatePickerDialogConfirmClick(datePickerState, onDateSelected) }) {
                Text("Confirmar")
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text("Cancelar")
            }
        }
    ) {
        DatePicker(
            state = datePickerState,
            title = { Text(title, modifier = Modifier.padding(start = 24.dp, top = 16.dp)) }
        )
    }
}
