/*
 * Shows lottery results for the logged-in seller's region. Once the seller's region id is known,
 * ResultsViewModel loads the region's lotteries. Tapping a lottery selects it and loads its
 * results; tapping a result loads its details and winning tickets; its print button opens
 * PrintResultModal. List data, loading flags and errors come from ResultsViewModel StateFlows,
 * while the filter visibility, the two typed dates and the result being printed are local state.
 * The small get/set helpers let the filter's click handlers and fields read and write that local
 * state, and the filter's search handler receives the view model together with the typed dates.
 */
package com.ab.app.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.ab.app.components.AppHeader
import com.ab.app.components.PrintResultModal
import com.ab.app.dataClass.ABApi.LotteryResultsResponse
import com.ab.app.dataClass.ABApi.WinningTicketResponse
import com.ab.app.ui.theme.getButtonColors
import com.ab.app.viewModel.AuthViewModel
import com.ab.app.viewModel.ResultsViewModel
import com.ab.app.viewModel.ThemeViewModel

import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.UUID

// Estado do filtro de datas, lido e alterado pelas closures da tela
internal fun getShowDateFilter(state: MutableState<Boolean>): Boolean = state.value

/**
 * Writing the MutableState makes every composable that read it recompose. These getters and
 * setters add no checks of their own.
 */
internal fun setShowDateFilter(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * The typed dates are kept as raw text; nothing here checks them against the aaaa-mm-dd hint in
 * the field labels.
 */
internal fun getTempDateFrom(state: MutableState<String>): String = state.value

internal fun setTempDateFrom(state: MutableState<String>, value: String) {
    state.value = value
}

internal fun getTempDateTo(state: MutableState<String>): String = state.value

internal fun setTempDateTo(state: MutableState<String>, value: String) {
    state.value = value
}


// Data do resultado (yyyy-MM-ddTHH:mm:ss) em dd/MM/yyyy HH:mm
private fun formatResultDate(date: String): String = try {
    // take(19) keeps only the date and the time up to seconds. A zone suffix such as "Z" or
    // "-03:00" therefore never reaches LocalDateTime.parse, which would reject it.
    LocalDateTime.parse(date.take(19)).format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm"))
} catch (e: Exception) {
    // Any string that still fails to parse, such as a date with no time part, is shown exactly as
    // received.
    date
}

/**
 * Local state here covers only the date filter and the print target. Everything else is collected
 * from the two view models, and this screen recomposes whenever their flows emit.
 */
@Composable
fun ResultsScreen(
    onNavigateBack: () -> Unit,
    themeViewModel: ThemeViewModel,
    onLogout: () -> Unit = ResultsScreenDefaultLogout,
    onNavigateToProfile: () -> Unit = ResultsScreenDefaultNavigateToProfile
) {
    // Both view models come from the current ViewModelStoreOwner, so reopening the screen under
    // the same owner reuses the same instances and their loaded data.
    val resultsViewModel: ResultsViewModel = viewModel()
    val authViewModel: AuthViewModel = viewModel()
    // collectAsState with no initial value is defined for StateFlow, so each of these holds the
    // flow's current value from the first frame.
    val authenticatedSeller by authViewModel.authenticatedSeller.collectAsState()
    val lotteries by resultsViewModel.lotteries.collectAsState()
    val lotteryResults by resultsViewModel.lotteryResults.collectAsState()
    val selectedLottery by resultsViewModel.selectedLottery.collectAsState()
    val isLoading by resultsViewModel.isLoading.collectAsState()
    val error by resultsViewModel.error.collectAsState()
    val resultDetails by resultsViewModel.selectedLotteryResultDetails.collectAsState()
    val winningTickets by resultsViewModel.winningTickets.collectAsState()
    val isLoadingWinningTickets by resultsViewModel.isLoadingWinningTickets.collectAsState()

    // The typed dates start from the view model's search range at first composition only. remember
    // has no key, so later changes to searchDateFrom or searchDateTo do not overwrite what the
    // user typed.
    val showDateFilterDelegate = remember { mutableStateOf(false) }
    val tempDateFromDelegate = remember { mutableStateOf(resultsViewModel.searchDateFrom.value) }
    val tempDateToDelegate = remember { mutableStateOf(resultsViewModel.searchDateTo.value) }
    // Non-null while the print modal is open. A result card's print button sets it, and the
    // modal's dismiss clears it.
    var resultToPrint by remember { mutableStateOf<LotteryResultsResponse?>(null) }

    // Loterias habilitadas para a região do cambista
    LaunchedEffect(authenticatedSeller?.regionId) {
        // The effect restarts whenever regionId changes, including from null to a value after
        // login; while it is null nothing is loaded. UUID.fromString throws if the id is not a
        // valid UUID string.
        authenticatedSeller?.regionId?.let { resultsViewModel.loadLotteriesFromRegion(UUID.fromString(it)) }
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

        // weight(1f) lets this list fill the space under the header. Every section below is a lazy
        // item, so only visible rows are composed.
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            item {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 16.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = "Resultados",
                        style = MaterialTheme.typography.headlineSmall,
                        color = MaterialTheme.colorScheme.onBackground,
                        fontWeight = FontWeight.Bold
                    )
                    Spacer(Modifier.height(8.dp))
                    Text(
                        text = "Escolha uma loteria ou filtre por data",
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.7f)
                    )
                }
            }

            // Filtro por período
            item {
                Column(modifier = Modifier.fillMaxWidth()) {
                    // Each click builds the handler with the visibility state and calls it right
                    // away, so the handler works on the same state object the fields read.
                    OutlinedButton(
                        onClick = { ResultsScreenToggleDateFilterClick(showDateFilterDelegate)() },
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        Text("Filtrar por data")
                    }
                    // The two date fields and the search and cancel buttons exist only while the
                    // filter flag is true.
                    if (getShowDateFilter(showDateFilterDelegate)) {
                        // Typing updates only the local temp states, not the view model's search
                        // range, through a handler built on each change.
                        OutlinedTextField(
                            value = getTempDateFrom(tempDateFromDelegate),
                            onValueChange = { ResultsScreenDateFromChange(tempDateFromDelegate)(it) },
                            label = { Text("Data inicial (aaaa-mm-dd)") },
                            singleLine = true,
                            modifier = Modifier.fillMaxWidth()
                        )
                        OutlinedTextField(
                            value = getTempDateTo(tempDateToDelegate),
                            onValueChange = { ResultsScreenDateToChange(tempDateToDelegate)(it) },
                            label = { Text("Data final (aaaa-mm-dd)") },
                            singleLine = true,
                            modifier = Modifier.fillMaxWidth()
                        )
                        Spacer(Modifier.height(8.dp))
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(8.dp)
                        ) {
                            // The search handler receives the view model, both typed dates and the
                            // filter flag, so it can read the dates and change the flag in one
                            // call.
                            ResultsActionButton(
                                text = "Buscar",
                                onClick = {
                                    ResultsScreenSearchByDateClick(
                                        resultsViewModel,
                                        tempDateFromDelegate,
                                        tempDateToDelegate,
                                        showDateFilterDelegate
                                    )()
                                },
                                modifier = Modifier.weight(1f)
                            )
                            // The cancel handler receives only the filter flag; the typed dates
                            // stay as they are.
                            OutlinedButton(
                                onClick = { ResultsScreenCancelDateFilterClick(showDateFilterDelegate)() },
                                modifier = Modifier.weight(1f)
                            ) {
                                Text("Cancelar")
                            }
                        }
                    }
                }
            }

            // Loterias da região
            items(lotteries, key = { it.id }) { lottery ->
                val isSelected = selectedLottery?.id == lottery.id
                // Rows are keyed by lottery id, so ids must be unique in the list, since
                // LazyColumn throws on duplicate keys. Selection is compared by id, so the
                // highlight survives a reload that yields new objects for the same lottery.
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable {
                            // The lottery is selected before its results are requested, so the
                            // selected-lottery check behind the empty message already refers to
                            // it.
                            resultsViewModel.selectLottery(lottery)
                            resultsViewModel.loadLotteryResults(lottery.id)
                        },
                    shape = RoundedCornerShape(12.dp),
                    colors = CardDefaults.cardColors(
                        containerColor = if (isSelected) MaterialTheme.colorScheme.primaryContainer
                        else MaterialTheme.colorScheme.surface
                    )
                ) {
                    Text(
                        text = lottery.description,
                        modifier = Modifier.padding(12.dp),
                        fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
                        color = MaterialTheme.colorScheme.onSurface
                    )
                }
            }

            // The spinner item appears between the lotteries and the results while the view model
            // reports loading; the lottery list stays visible.
            if (isLoading) {
                item {
                    CircularProgressIndicator(
                        modifier = Modifier.padding(16.dp),
                        color = MaterialTheme.colorScheme.primary
                    )
                }
            }

            // The error item is added only while the view model holds a non-null message.
            error?.let { message ->
                item {
                    Text(text = message, color = MaterialTheme.colorScheme.error)
                }
            }

            // Detalhes do resultado escolhido e bilhetes premiados
            resultDetails?.let { details ->
                item {
                    // Closing clears both the details and the winning tickets, so the next result
                    // opened does not briefly show the previous result's tickets.
                    ResultDetailsCard(
                        result = details,
                        winningTickets = winningTickets,
                        isLoadingWinningTickets = isLoadingWinningTickets,
                        onClose = {
                            resultsViewModel.clearResultDetails()
                            resultsViewModel.clearWinningTickets()
                        }
                    )
                }
            }

            // The empty message requires a selected lottery, so it does not show before the first
            // choice. It also requires loading to be over, so it does not flash while results are
            // fetched.
            if (!isLoading && lotteryResults.isEmpty() && (selectedLottery != null)) {
                item {
                    Text(
                        text = "Nenhum resultado encontrado",
                        color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.7f)
                    )
                }
            }

            // Results are keyed by id. A tap requests the details and the winning tickets for that
            // result id as two separate loads; the print button only stores the result for the
            // modal.
            items(lotteryResults, key = { it.id }) { result ->
                LotteryResultCard(
                    result = result,
                    onClick = {
                        resultsViewModel.loadLotteryResultDetails(result.id)
                        resultsViewModel.loadWinningTickets(result.id)
                    },
                    onPrint = { resultToPrint = result }
                )
            }

            // The Back button is the last lazy item, so it scrolls with the list and is reached
            // only at its end.
            item {
                OutlinedButton(
                    onClick = onNavigateBack,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 16.dp)
                ) {
                    Text("Voltar")
                }
            }
        }
    }

    // The modal is placed outside the Column so it overlays the whole screen. Dismissing it resets
    // resultToPrint to null, which removes it.
    resultToPrint?.let { result ->
        PrintResultModal(
            lotteryResult = result,
            onDismiss = { resultToPrint = null }
        )
    }
}

/**
 * Both callbacks default to shared objects, so the card can be used without any click or print
 * action.
 */
@Composable
fun LotteryResultCard(
    result: LotteryResultsResponse,
    onClick: () -> Unit = ResultsScreenLotteryResultCardDefaultClick,
    onPrint: () -> Unit = ResultsScreenLotteryResultCardDefaultPrint
) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = 6.dp)
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A null lottery name falls back to "Loteria" and a null detail to an empty
                // string, so with both null the title reads "Loteria - ".
                Text(
                    text = "${result.lottery ?: "Loteria"} - ${result.lotteryDetail ?: ""}",
                    style = MaterialTheme.typography.titleMedium,
                    color = MaterialTheme.colorScheme.onSurface,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.weight(1f)
                )
                // The status badge is orange while the result is still processing and green
                // otherwise.
                Card(
                    shape = RoundedCornerShape(8.dp),
                    colors = CardDefaults.cardColors(
                        containerColor = if (result.isProcessing) Color(0xFFFFA500) else Color(0xFF4CAF50)
                    )
                ) {
                    // The badge text comes from a builder given the result, invoked with the
                    // Card's ColumnScope as receiver.
                    ResultsScreenLotteryResultCardStatusContent(result)(this)
                }
            }
            Spacer(Modifier.height(4.dp))
            Text(
                text = formatResultDate(result.date),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
            Spacer(Modifier.height(8.dp))
            // Numbers are shown in place order, so places stored as 3, 1, 2 print as 1º, 2º, 3º. A
            // null list prints no number lines.
            result.lotteryResultsNumbers?.sortedBy { it.place }?.forEach { number ->
                Text(
                    text = "${number.place}º: ${number.number}",
                    color = MaterialTheme.colorScheme.onSurface
                )
            }
            Spacer(Modifier.height(8.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The count comes from the result itself, not from the loaded winning-ticket list,
                // so it shows even when no tickets have been fetched.
                Text(
                    text = "Bilhetes premiados: ${result.winningTicketsCount}",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
                // Imprimir has its own click target, so tapping it stores the result for printing
                // without triggering the card's details load.
                TextButton(onClick = onPrint) {
                    Text("Imprimir")
                }
            }
        }
    }
}

/**
 * Renders the chosen result's header and its winning tickets. The caller decides when it is
 * visible, and onClose must clear the state that makes it appear.
 */
@Composable
private fun ResultDetailsCard(
    result: LotteryResultsResponse,
    winningTickets: List<WinningTicketResponse>,
    isLoadingWinningTickets: Boolean,
    onClose: () -> Unit
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant),
        elevation = CardDefaults.cardElevation(defaultElevation = 6.dp)
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(
                text = "Detalhes do Resultado",
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
            Text(
                text = "${result.lottery ?: "Loteria"} - ${result.lotteryDetail ?: ""} - ${formatResultDate(result.date)}",
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
            // The status line is left out entirely when processStatus is null.
            result.processStatus?.let { Text(text = "Situação: $it", color = MaterialTheme.colorScheme.onSurfaceVariant) }
            Spacer(Modifier.height(8.dp))
            Text(
                text = "Bilhetes Premiados",
                fontWeight = FontWeight.Bold,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
            // The loading check comes first, so an empty ticket list during a fetch shows the
            // spinner instead of "Nenhum bilhete premiado".
            when {
                isLoadingWinningTickets -> CircularProgressIndicator(modifier = Modifier.padding(8.dp))
                winningTickets.isEmpty() -> Text(
                    text = "Nenhum bilhete premiado",
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
                else -> winningTickets.forEach { ticket ->
                    Spacer(Modifier.height(8.dp))
                    Text(
                        text = "Bilhete ${ticket.betNsu} - ${ticket.sellerName}",
                        fontWeight = FontWeight.Bold,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                    // Bet and prize amounts pass through formatCurrency, the same helper the
                    // seller bet cards use.
                    Text(
                        text = "Aposta: ${formatCurrency(ticket.betAmount)}  Prêmio: ${formatCurrency(ticket.totalPrize)}",
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                    // Adds one line per winning number, with its modality, place and prize; a null
                    // list adds no lines.
                    ticket.winningNumbers?.forEach { number ->
                        Text(
                            text = "${number.modalityName} ${number.number} (${number.modalityPlaceDescription}): ${formatCurrency(number.prizeValue)}",
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                    // The paid line appears only for claimed prizes. The " em" date suffix is
                    // added only when prizeClaimedDate is non-null, using the same formatting as
                    // result dates.
                    if (ticket.prizeClaimed) {
                        Text(
                            text = "Prêmio pago${ticket.prizeClaimedDate?.let { " em ${formatResultDate(it)}" } ?: ""}",
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                }
            }
            Spacer(Modifier.height(8.dp))
            OutlinedButton(onClick = onClose, modifier = Modifier.fillMaxWidth()) {
                Text("Fechar")
            }
        }
    }
}

/**
 * Draws a gradient in the theme button colors behind a transparent container. The caller's
 * modifier, such as weight(1f), is applied before the background, so both take effect.
 */
@Composable
private fun ResultsActionButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val (buttonPrimary, buttonSecondary) = getButtonColors()

    Button(
        onClick = onClick,
        modifier = modifier.background(
            brush = Brush.verticalGradient(colors = listOf(buttonPrimary, buttonSecondary)),
            shape = RoundedCornerShape(16.dp)
        ),
        colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent),
        shape = RoundedCornerShape(16.dp)
    ) {
        Text(text, color = Color.White, fontWeight = FontWeight.Bold)
    }
}
