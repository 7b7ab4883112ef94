/*
 * Lists the logged-in seller's bets for a chosen period and lets the seller look up a ticket by
 * PIN, cancel a bet or claim a prize. SellerBetsScreen owns all remembered state: the period and
 * its dates, the picker target, the PIN dialog, the consulted bet and the bet awaiting
 * cancellation. It passes plain values and callbacks down to the stateless cards and dialogs
 * below. A LaunchedEffect keyed on the seller and both dates asks MainViewModel to load the bets,
 * so changing the period or picking a date triggers a reload. Lookups, cancellations and claims go
 * through MainViewModel with success and error callbacks that write back into this state or reload
 * the list, and the dialogs are composed after the main column so they overlay it.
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
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.ab.app.components.AppHeader
import com.ab.app.components.BetViewerPopup
import com.ab.app.dataClass.ABApi.SearchBetsResponse
import com.ab.app.helpers.BrasiliaTimeHelper
import com.ab.app.services.ToastManager
import com.ab.app.ui.theme.getButtonColors
import com.ab.app.ui.theme.getErrorButtonColors
import com.ab.app.viewModel.AuthViewModel
import com.ab.app.viewModel.MainViewModel
import com.ab.app.viewModel.ThemeViewModel

import java.math.BigDecimal
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.UUID

/**
 * Bets and the loading flag come from MainViewModel. The QR scanner callback defaults to a shared
 * object, while back, logout and profile must be supplied.
 */
@Composable
fun SellerBetsScreen(
    onNavigateBack: () -> Unit,
    themeViewModel: ThemeViewModel,
    onLogout: () -> Unit,
    onNavigateToProfile: () -> Unit,
    onNavigateToQRScanner: () -> Unit = SellerBetsScreenDefaultNavigateToQRScanner
) {
    val mainViewModel: MainViewModel = viewModel()
    val authViewModel: AuthViewModel = viewModel()
    // Kept as a State rather than a delegated value. Callbacks therefore read the seller at the
    // moment they run, and the cancel success handler can receive the State itself.
    val authenticatedSeller = authViewModel.authenticatedSeller.collectAsState()
    val sellerBets by mainViewModel.sellerBets.collectAsState()
    val isLoading by mainViewModel.isLoading.collectAsState()

    // The screen opens on the TODAY period, with both dates set to the current date from
    // BrasiliaTimeHelper.
    val selectedPeriod = remember { mutableStateOf(DateFilterPeriod.TODAY) }
    val startDate = remember { mutableStateOf(BrasiliaTimeHelper.getCurrentDate()) }
    val endDate = remember { mutableStateOf(BrasiliaTimeHelper.getCurrentDate()) }
    // Three states: null means no date picker is open, true means the start date is being edited,
    // and false means the end date is.
    val editingStartDate = remember { mutableStateOf<Boolean?>(null) }

    // PIN lookup state: the dialog flag, the found bet with its own viewer flag, the typed PIN and
    // the last lookup error.
    val showPinConsultDialog = remember { mutableStateOf(false) }
    val showConsultedBetDialog = remember { mutableStateOf(false) }
    val consultedBet = remember { mutableStateOf<SearchBetsResponse?>(null) }
    val pinInput = remember { mutableStateOf("") }
    val consultError = remember { mutableStateOf<String?>(null) }

    // The cancel dialog shows only when the flag is set and the bet is non-null; every close path
    // clears both.
    val showCancelConfirmation = remember { mutableStateOf(false) }
    val betToCancel = remember { mutableStateOf<SearchBetsResponse?>(null) }

    // Recarrega as apostas do vendedor sempre que o período muda
    LaunchedEffect(authenticatedSeller.value, startDate.value, endDate.value) {
        // The effect restarts only when the seller or a date changes by equality, so choosing a
        // preset that yields the same start and end does not reload. With no seller, nothing is
        // loaded.
        val seller = authenticatedSeller.value ?: return@LaunchedEffect
        // UUID.fromString throws for an id that is not a valid UUID string.
        mainViewModel.loadSellerBetsByPeriod(
            sellerId = UUID.fromString(seller.id),
            regionId = UUID.fromString(seller.regionId),
            startDate = startDate.value,
            endDate = endDate.value
        )
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
    ) {
        // Header da aplicação
        AppHeader(
            title = "Minhas Apostas",
            onLogout = onLogout,
            onNavigateToProfile = onNavigateToProfile,
            themeViewModel = themeViewModel
        )

        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            item {
                Spacer(Modifier.height(4.dp))
                // The previous lookup error is cleared before the dialog opens; the typed PIN is
                // kept until the dialog is dismissed.
                PinConsultCard(onConsultBet = {
                    consultError.value = null
                    showPinConsultDialog.value = true
                })
            }
            item {
                PeriodFilterCard(
                    selectedPeriod = selectedPeriod.value,
                    onPeriodSelected = { period ->
                        selectedPeriod.value = period
                        val today = BrasiliaTimeHelper.getCurrentDate()
                        if (period != DateFilterPeriod.CUSTOM) {
                            // Presets set the range relative to today: a period with days = 7
                            // gives start = today minus 7 days and end = today. CUSTOM keeps the
                            // current dates, so a custom range starts from whatever preset was
                            // active.
                            startDate.value = today.minusDays(period.days.toLong())
                            endDate.value = today
                        }
                    }
                )
            }
            // The From/To buttons exist only while CUSTOM is selected.
            if (selectedPeriod.value == DateFilterPeriod.CUSTOM) {
                item {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // Setting the flag to true composes the date picker at the end of the
                        // screen for the start date; the button beside it sets false for the end
                        // date.
                        OutlinedButton(onClick = { editingStartDate.value = true }, modifier = Modifier.weight(1f)) {
                            Text("De: ${startDate.value.format(DISPLAY_DATE)}")
                        }
                        OutlinedButton(onClick = { editingStartDate.value = false }, modifier = Modifier.weight(1f)) {
                            Text("Até: ${endDate.value.format(DISPLAY_DATE)}")
                        }
                    }
                }
            }
            // The spinner replaces the list only when nothing is loaded yet, so a reload with bets
            // already present keeps the old cards on screen. The empty message appears only once
            // loading has finished.
            if (isLoading && sellerBets.isEmpty()) {
                item {
                    Box(Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator(modifier = Modifier.size(40.dp))
                    }
                }
            } else if (sellerBets.isEmpty()) {
                item {
                    Text(
                        text = "Nenhuma aposta encontrada no período",
                        modifier = Modifier.fillMaxWidth().padding(24.dp),
                        color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.7f)
                    )
                }
            }
            // Cards are keyed by betId, which must be unique in the list. Cancel only records the
            // bet and opens the confirmation. Claim does nothing without a seller and passes
            // qrCode as the PIN, or an empty string when it is null. On success it shows a toast
            // and reloads the current range; errors go to a toast.
            items(sellerBets, key = { it.betId }) { bet ->
                SellerBetCard(
                    bet = bet,
                    onCancel = {
                        betToCancel.value = bet
                        showCancelConfirmation.value = true
                    },
                    onClaimPrize = {
                        val seller = authenticatedSeller.value ?: return@SellerBetCard
                        mainViewModel.claimPrize(
                            betId = bet.betId,
                            userId = UUID.fromString(seller.id),
                            pin = bet.qrCode ?: "",
                            onSuccess = {
                                ToastManager.showSuccess("Prêmio resgatado com sucesso!")
                                mainViewModel.loadSellerBetsByPeriod(
                                    UUID.fromString(seller.id), UUID.fromString(seller.regionId), startDate.value, endDate.value
                                )
                            },
                            onError = { error -> ToastManager.showError(error) }
                        )
                    }
                )
            }
            // Trailing space so the last card does not touch the navigation row.
            item { Spacer(Modifier.height(8.dp)) }
        }

        // Navegação na parte inferior
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .padding(16.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // The navigation row sits outside the LazyColumn, so it stays fixed above the system
            // navigation bar while the list scrolls.
            GradientButton("Voltar", getErrorButtonColors(), onNavigateBack, Modifier.weight(1f))
            GradientButton("Validar Bilhete", getButtonColors(), onNavigateToQRScanner, Modifier.weight(1f))
        }
    }

    // The lookup is skipped silently when no seller is logged in. The dialog uses the same
    // MainViewModel loading flag as the bet list, so a list reload also disables the Consultar
    // button.
    if (showPinConsultDialog.value) {
        PinConsultDialog(
            pinInput = pinInput.value,
            onPinInputChanged = { pinInput.value = it },
            onConsult = { pin ->
                val seller = authenticatedSeller.value
                if (seller != null) {
                    // The old error is cleared before the request, so only the outcome of this
                    // lookup is shown.
                    consultError.value = null
                    // The success handler receives the consulted-bet state, both dialog flags and
                    // the PIN state; the error handler receives only the error state.
                    mainViewModel.consultBetByPin(
                        pin = pin,
                        regionId = UUID.fromString(seller.regionId),
                        onSuccess = SellerBetsScreenConsultBetSuccess(consultedBet, showPinConsultDialog, showConsultedBetDialog, pinInput),
                        onError = SellerBetsScreenConsultBetError(consultError)
                    )
                }
            },
            onDismiss = {
                showPinConsultDialog.value = false
                pinInput.value = ""
                consultError.value = null
            },
            isLoading = isLoading,
            errorMessage = consultError.value
        )
    }

    // Copying the state into a local val lets the null check smart-cast. The viewer opens only
    // when both the flag and the bet are set, and dismissing clears both.
    val bet = consultedBet.value
    if (showConsultedBetDialog.value && bet != null) {
        BetViewerPopup(
            betId = bet.betId,
            onDismiss = {
                showConsultedBetDialog.value = false
                consultedBet.value = null
            }
        )
    }

    val cancelling = betToCancel.value
    if (showCancelConfirmation.value && cancelling != null) {
        // Confirm does nothing without a seller and is disabled while MainViewModel is loading.
        // cancelBet receives the bet's maxHourToCancelBet. Its success handler gets everything
        // needed to close the dialog and reload the current range; its error handler gets only the
        // two dialog states.
        AlertDialog(
            onDismissRequest = {
                showCancelConfirmation.value = false
                betToCancel.value = null
            },
            confirmButton = {
                Button(
                    onClick = {
                        val seller = authenticatedSeller.value ?: return@Button
                        mainViewModel.cancelBet(
                            betId = cancelling.betId,
                            userId = UUID.fromString(seller.id),
                            maxHoursToCancel = cancelling.maxHourToCancelBet,
                            onSuccess = SellerBetsScreenCancelBetSuccess(
                                showCancelConfirmation, betToCancel, authenticatedSeller, mainViewModel, startDate, endDate
                            ),
                            onError = SellerBetsScreenCancelBetError(showCancelConfirmation, betToCancel)
                        )
                    },
                    enabled = !isLoading
                ) {
                    Text("Confirmar")
                }
            },
            dismissButton = {
                TextButton(onClick = {
                    showCancelConfirmation.value = false
                    betToCancel.value = null
                }) {
                    Text("Não")
                }
            },
            title = { Text("Cancelar Bilhete") },
            text = { Text("Deseja realmente cancelar o bilhete ${cancelling.nsu}?") }
        )
    }

    // The picker opens on the date being edited. A chosen date is written to start or end and the
    // picker is closed, which restarts the loading effect. Nothing here keeps start before end.
    editingStartDate.value?.let { editingStart ->
        SellerBetsDatePickerDialog(
            initialDate = if (editingStart) startDate.value else endDate.value,
            onDateSelected = { date ->
                if (editingStart) startDate.value = date else endDate.value = date
                editingStartDate.value = null
            },
            onDismiss = { editingStartDate.value = null }
        )
    }
}

/**
 * Only opens the lookup: its button calls a handler built around onConsultBet.
 */
@Composable
fun PinConsultCard(onConsultBet: () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = 6.dp)
    ) {
        Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
            Text(
                text = "Consultar Bilhete",
                style = MaterialTheme.typography.titleMedium,
                color = MaterialTheme.colorScheme.onSurface,
                fontWeight = FontWeight.Bold
            )
            Spacer(Modifier.height(4.dp))
            Text(
                text = "Consulte um bilhete pelo PIN impresso",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
            Spacer(Modifier.height(12.dp))
            GradientButton("Consultar por PIN", getButtonColors(), SellerBetsScreenPinConsultCardConsultClick(onConsultBet), Modifier.fillMaxWidth())
        }
    }
}

/**
 * Holds no state of its own. The PIN text, loading flag and error are all passed in, and edits go
 * back out through onPinInputChanged.
 */
@Composable
fun PinConsultDialog(
    pinInput: String,
    onPinInputChanged: (String) -> Unit,
    onConsult: (String) -> Unit,
    onDismiss: () -> Unit,
    isLoading: Boolean,
    errorMessage: String?
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Button(onClick = SellerBetsScreenPinConsultDialogConsultClick(pinInput, onConsult), enabled = !isLoading) {
                // While loading, the button is disabled and shows a small spinner instead of its
                // label.
                if (isLoading) {
                    CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp, color = Color.White)
                } else {
                    Text("Consultar")
                }
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("Fechar") }
        },
        text = {
            Column {
                // Each edit goes to a handler built around onPinInputChanged; the field shows only
                // the value the caller passes back.
                OutlinedTextField(
                    value = pinInput,
                    onValueChange = SellerBetsScreenPinConsultDialogPinChange(onPinInputChanged),
                    label = { Text("PIN do bilhete") },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth()
                )
                // The error text and its spacer are added only when errorMessage is non-null.
                if (errorMessage != null) {
                    Spacer(Modifier.height(8.dp))
                    Text(errorMessage, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
                }
            }
        },
        title = { Text("Consultar por PIN") }
    )
}

/**
 * The menu's open flag is local to this card. Tapping the row toggles it, and dismissing the menu
 * closes it.
 */
@Composable
fun PeriodFilterCard(
    selectedPeriod: DateFilterPeriod,
    onPeriodSelected: (DateFilterPeriod) -> Unit
) {
    val expanded = remember { mutableStateOf(false) }

    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = 6.dp)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { expanded.value = !expanded.value }
                .padding(16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text("Período", color = MaterialTheme.colorScheme.onSurfaceVariant)
            Text(selectedPeriod.displayName, color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Bold)
        }
        // The Box gives the DropdownMenu an anchor below the tappable row.
        Box {
            DropdownMenu(expanded = expanded.value, onDismissRequest = { expanded.value = false }) {
                // The menu content is built from the selection callback, the current period and
                // the open flag, then invoked with the menu's ColumnScope as receiver.
                SellerBetsScreenPeriodFilterCardMenuContent(onPeriodSelected, selectedPeriod, expanded)(this)
            }
        }
    }
}

@Composable
private fun SellerBetCard(bet: SearchBetsResponse, onCancel: () -> Unit, onClaimPrize: () -> Unit) {
    // Only a total strictly above zero counts as awarded. Kotlin's > on BigDecimal uses compareTo,
    // so 0.00 is not awarded regardless of scale.
    val awarded = bet.totalAwarded > BigDecimal.ZERO
    // The first matching case wins. A canceled bet shows "Cancelado" even if it has a prize, and a
    // claimed prize outranks "Premiado".
    val (status, statusColor) = when {
        bet.canceled -> "Cancelado" to MaterialTheme.colorScheme.error
        bet.prizeClaimed -> "Prêmio resgatado" to MaterialTheme.colorScheme.primary
        awarded -> "Premiado" to MaterialTheme.colorScheme.primary
        else -> "Ativo" to MaterialTheme.colorScheme.onSurfaceVariant
    }

    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
    ) {
        Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Text("Bilhete ${bet.nsu}", color = MaterialTheme.colorScheme.onSurface, fontWeight = FontWeight.Bold)
                Text(status, color = statusColor, fontWeight = FontWeight.Bold)
            }
            Spacer(Modifier.height(6.dp))
            Text("Data: ${formatBetDateTime(bet.dateTimePersisted)}", color = MaterialTheme.colorScheme.onSurfaceVariant)
            Text("Valor: ${formatCurrency(bet.amount)}", color = MaterialTheme.colorScheme.onSurface)
            Text("Comissão: ${formatCurrency(bet.commission)}", color = MaterialTheme.colorScheme.onSurfaceVariant)
            if (awarded) {
                Text("Prêmio: ${formatCurrency(bet.totalAwarded)}", color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Bold)
            }

            // Cancel is offered only for bets that are not canceled and have maxHourToCancelBet
            // above zero. Claim is offered only for awarded bets that are neither canceled nor
            // already claimed.
            val canCancel = !bet.canceled && bet.maxHourToCancelBet > 0
            val canClaim = awarded && !bet.canceled && !bet.prizeClaimed
            // The action row and its spacer are added only when at least one button applies; a
            // lone button fills the row through weight(1f).
            if (canCancel || canClaim) {
                Spacer(Modifier.height(12.dp))
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    if (canCancel) {
                        GradientButton("Cancelar", getErrorButtonColors(), onCancel, Modifier.weight(1f))
                    }
                    if (canClaim) {
                        GradientButton("Resgatar Prêmio", getButtonColors(), onClaimPrize, Modifier.weight(1f))
                    }
                }
            }
        }
    }
}

/**
 * The initial date is passed as UTC-midnight millis, the form Material3's DatePicker uses for its
 * selection. The chosen millis are turned back into a date by
 * BrasiliaTimeHelper.millisToLocalDate.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun SellerBetsDatePickerDialog(initialDate: LocalDate, onDateSelected: (LocalDate) -> Unit, onDismiss: () -> Unit) {
    val datePickerState = rememberDatePickerState(
        initialSelectedDateMillis = initialDate.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()
    )
    // OK does nothing while no date is selected, so the dialog stays open; it closes only through
    // the caller's onDateSelected or onDismiss.
    DatePickerDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = {
                datePickerState.selectedDateMillis?.let { onDateSelected(BrasiliaTimeHelper.millisToLocalDate(it)) }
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
 * Paints a vertical gradient from the pair's first color to its second behind a transparent 48 dp
 * button.
 */
@Composable
private fun GradientButton(text: String, colors: Pair<Color, Color>, onClick: () -> Unit, modifier: Modifier = Modifier) {
    Button(
        onClick = onClick,
        modifier = modifier
            .height(48.dp)
            .background(Brush.verticalGradient(listOf(colors.first, colors.second)), RoundedCornerShape(16.dp)),
        colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent),
        shape = RoundedCornerShape(16.dp)
    ) {
        Text(text, color = Color.White, fontWeight = FontWeight.Bold)
    }
}

/**
 * Format for the From/To labels on the custom-range buttons.
 */
private val DISPLAY_DATE: DateTimeFormatter = DateTimeFormatter.ofPattern("dd/MM/yyyy")

// Data de yyyy-MM-dd'T'HH:mm:ss para dd/MM/yyyy HH:mm
private fun formatBetDateTime(dateTime: String): String = try {
    // Same rule as for result dates: only the first 19 characters are parsed as a local date-time,
    // so a zone suffix or anything after the seconds is dropped.
    LocalDateTime.parse(dateTime.take(19)).format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm"))
} catch (e: Exception) {
    // A string that cannot be parsed, such as a date without a time part, is returned unchanged.
    dateTime
}
