/*
 * Lets the user pick draw dates and, for each date, the individual draws to bet on. On entry the
 * screen fetches the region's available dates only if the bet holds none yet, so marks made
 * earlier survive a return to this screen. The list shows each date with its weekday and a count
 * of marked draws. Tapping a date opens LotterySelectionModal, which toggles draws through the
 * view model and reads them back from the bet's state. Forward navigation is passed only to the
 * dialog's confirm content; the bottom bar offers only going back.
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.viewmodel.compose.viewModel

import com.ab.app.components.AppHeader
import com.ab.app.dataClass.DateAvailable
import com.ab.app.services.RegionDateAvailableService
import com.ab.app.ui.theme.getButtonColors
import com.ab.app.ui.theme.getDisabledButtonColors
import com.ab.app.viewModel.BetViewModel
import com.ab.app.viewModel.ThemeViewModel

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

// Data de um sorteio no horário de Brasília
internal fun formatBetDate(date: Date, pattern: String = "dd/MM/yyyy"): String =
    SimpleDateFormat(pattern, Locale("pt", "BR")).apply { timeZone = TimeZone.getTimeZone("America/Sao_Paulo") }.format(date)

@Composable
fun BetChoseDateAvailableScreen(
    modifier: Modifier = Modifier,
    navigationNext: () -> Unit,
    navigationPrevious: () -> Unit,
    betViewModel: BetViewModel,
    onLogout: () -> Unit = {},
    themeViewModel: ThemeViewModel = viewModel(),
    onNavigateToProfile: () -> Unit = {}
) {
    // The context is needed to construct the date service.
    val context = LocalContext.current
    // This is a delegated read of the view model's state, so the screen recomposes whenever the
    // bet model is replaced.
    val betViewState by betViewModel.betState
    val dates = betViewState.model.dateAvailable
    // Loading starts only when no dates are cached. remember captures this initial value once, so
    // later changes to the dates do not reset it.
    var isLoading by remember { mutableStateOf(dates.isEmpty()) }
    // Holds the date whose dialog is open, or null when no dialog is open. It is the snapshot
    // taken at tap time, which is why the dialog looks the date up again in the current state.
    var openDate by remember { mutableStateOf<DateAvailable?>(null) }

    // Datas e sorteios disponíveis da região (mantidos na aposta com o que já foi marcado)
    LaunchedEffect(Unit) {
        // Re-reads betState.value rather than the captured dates, so the check sees the state when
        // the effect runs. The Unit key runs the effect once each time the screen enters
        // composition.
        if (betViewModel.betState.value.model.dateAvailable.isEmpty()) {
            // Suspends until the service answers, using the region stored in the bet.
            val response = RegionDateAvailableService(context).getAvailableDatesForRegion(betViewModel.betState.value.model.regionId)
            // setDateAvailable replaces the bet's list with the response. An empty answer leaves
            // the list empty, so the next entry into this screen fetches again.
            betViewModel.setDateAvailable(response.datesAvailable)
        }
        // Cleared on both paths, whether or not a fetch happened.
        isLoading = false
    }

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
    ) {
        AppHeader(
            title = "RALPH",
            onLogout = onLogout,
            onNavigateToProfile = onNavigateToProfile,
            themeViewModel = themeViewModel
        )

        // The Box lets the navigation bar float over the bottom of the list.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .weight(1f)
        ) {
            Column(modifier = Modifier.fillMaxSize()) {
                BetStepTitle(title = "Datas e Sorteios", subtitle = "Toque na data para escolher os sorteios")

                // weight(1f) gives the list whatever height remains after the header and title.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .padding(horizontal = 16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // The loading and empty placeholders are alternatives. The items call below is
                    // outside this branch, so it always runs and simply adds nothing while the
                    // list is empty.
                    if (isLoading) {
                        item {
                            Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                                CircularProgressIndicator(color = MaterialTheme.colorScheme.primary)
                            }
                        }
                    } else if (dates.isEmpty()) {
                        item { Text("Nenhuma data disponível para apostas", color = MaterialTheme.colorScheme.error) }
                    }
                    // Date ids key the items, so they must be unique within the list; LazyColumn
                    // throws when the same key appears twice.
                    items(dates, key = { it.id }) { date ->
                        val selected = date.lotteries.sumOf { lottery -> lottery.details.count { it.selected } }
                        // The count adds up, across all lotteries of the date, the details marked
                        // selected. For example, two lotteries with 1 and 2 marked give 3, shown
                        // as "3 sorteio(s) selecionado(s)", and the card is highlighted.
                        BetOptionCard(
                            text = formatBetDate(date.date),
                            detail = formatBetDate(date.date, "EEEE") +
                                if (selected > 0) " • $selected sorteio(s) selecionado(s)" else "",
                            selected = selected > 0,
                            onClick = { openDate = date }
                        )
                    }
                    // This bottom spacer lets the last card scroll clear of the overlaid
                    // navigation bar.
                    item { Spacer(Modifier.height(100.dp)) }
                }
            }

            // This bar only goes back; moving forward happens from the dialog.
            ValueBarNavigation(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .navigationBarsPadding()
                    .padding(horizontal = 16.dp)
                    .padding(bottom = 16.dp),
                navigationPrevious = navigationPrevious
            )
        }
    }

    // The dialog is shown whenever a date is set, and onDismiss clears the date, which closes it.
    openDate?.let { date ->
        LotterySelectionModal(
            dateAvailable = date,
            betViewModel = betViewModel,
            onDismiss = { openDate = null },
            onNavigateNext = navigationNext
        )
    }
}

// Sorteios de uma data: marca/desmarca cada um; Confirmar só com algum marcado
@Composable
fun LotterySelectionModal(
    dateAvailable: DateAvailable,
    betViewModel: BetViewModel,
    onDismiss: () -> Unit,
    onNavigateNext: () -> Unit
) {
    // Keeps the State object itself rather than its value, so the derived count can read the state
    // when it is evaluated.
    val betViewState = betViewModel.betState
    // derivedStateOf recomputes the count only when the state it reads changes. The remember key
    // rebuilds it when a different date is shown.
    val selectedDetailsCount by remember(dateAvailable) {
        derivedStateOf(BetChoseDateAvailableLotterySelectionModalSelectedDetailsCount(betViewState, dateAvailable))
    }
    // Prefers the live copy from the bet, which carries the toggled flags. Falls back to the
    // passed snapshot if that id is no longer in the list.
    val current = betViewState.value.model.dateAvailable.firstOrNull { it.id == dateAvailable.id } ?: dateAvailable
    val (buttonPrimary, buttonSecondary) = getButtonColors()
    val (disabledPrimary, disabledSecondary) = getDisabledButtonColors()

    // A dismiss request, from a tap outside the dialog or the back button, closes it through
    // onDismiss and leaves the selection unchanged.
    Dialog(onDismissRequest = onDismiss) {
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(20.dp),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
        ) {
            Column(modifier = Modifier.padding(16.dp)) {
                Text(
                    text = "Sorteios de ${formatBetDate(current.date)}",
                    style = MaterialTheme.typography.titleMedium,
                    color = MaterialTheme.colorScheme.onSurface,
                    fontWeight = FontWeight.Bold
                )
                Spacer(Modifier.height(8.dp))
                // weight(1f, fill = false) lets the draw list shrink to its content while keeping
                // the count and buttons inside the dialog; the list scrolls when it is taller than
                // that.
                Column(
                    modifier = Modifier
                        .weight(1f, fill = false)
                        .verticalScroll(rememberScrollState())
                ) {
                    // Renders one row per detail. The row click and the checkbox both call
                    // toggleLotteryDetail with the date id and the detail id, so either one flips
                    // the same flag.
                    current.lotteries.forEach { lottery ->
                        lottery.details.forEach { detail ->
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable { betViewModel.toggleLotteryDetail(current.id, detail.id) },
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // checked is read from the live copy, so the box shows the view
                                // model's state after each toggle.
                                Checkbox(
                                    checked = detail.selected,
                                    onCheckedChange = { betViewModel.toggleLotteryDetail(current.id, detail.id) }
                                )
                                Text(text = "${lottery.description} ${detail.description}", color = MaterialTheme.colorScheme.onSurface)
                            }
                        }
                    }
                }
                // The count comes from the derived state, so it updates as rows are toggled.
                Text(
                    text = "$selectedDetailsCount sorteio(s) selecionado(s)",
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
                Spacer(Modifier.height(12.dp))
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    OutlinedButton(onClick = onDismiss, modifier = Modifier.weight(1f).height(56.dp)) {
                        Text("Fechar")
                    }
                    // The Card supplies the rounded frame. The confirm content receives the
                    // enabled flag (count greater than zero), both colour pairs and both
                    // callbacks, and is invoked with the card's ColumnScope.
                    Card(
                        modifier = Modifier.weight(1f).height(56.dp),
                        shape = RoundedCornerShape(20.dp),
                        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
                    ) {
                        BetChoseDateAvailableLotterySelectionModalConfirmContent(
                            selectedDetailsCount > 0, buttonPrimary, buttonSecondary, disabledPrimary, disabledSecondary,
                            onDismiss, onNavigateNext
                        )(this)
                    }
                }
            }
        }
    }
}
