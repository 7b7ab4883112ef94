package com.ab.app.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.ab.app.components.AppHeader
import com.ab.app.components.BetCompletionPopup
import com.ab.app.dataClass.Bet
import com.ab.app.dataClass.BetNumber
import com.ab.app.dataClass.RegionLotteryParameter
import com.ab.app.dataClass.getTitle
import com.ab.app.helpers.BrasiliaTimeHelper
import com.ab.app.ui.theme.getButtonColors
import com.ab.app.viewModel.ABApi.ABBetViewModel
import com.ab.app.viewModel.AuthViewModel
import com.ab.app.viewModel.BetViewModel
import com.ab.app.viewModel.ThemeViewModel

import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.time.LocalTime
import java.time.ZoneId
import java.util.Locale

import kotlinx.coroutines.launch

/**
 * Confere, contra os parâmetros de loteria da região, cada sorteio marcado na aposta:
 * fechado (sem parâmetro, inativo ou indisponível) ou já passado do horário limite de apostas
 * (data anterior a hoje, ou hoje depois de maxHourToAcceptBet, no horário de Brasília).
 * Devolve (true, "") se todos aceitam apostas; senão (false, a lista dos recusados).
 */
fun validateBettingTime(bet: Bet, regionParams: List<RegionLotteryParameter>): Pair<Boolean, String> {
    val zone = ZoneId.of("America/Sao_Paulo")
    val today = BrasiliaTimeHelper.getCurrentDate()
    val now = LocalTime.now(zone)
    val refused = mutableListOf<String>()
    for (date in bet.dateAvailable) {
        val day = date.date.toInstant().atZone(zone).toLocalDate()
        for (lottery in date.lotteries) {
            for (detail in lottery.details.filter { it.selected }) {
                val param = regionParams.find { it.lotteryDetailId == detail.id }
                val name = "${lottery.description} ${detail.description} (${formatBetDate(date.date)})"
                when {
                    param == null || !param.isActive || !param.isAvailableForBetting -> refused += "$name: sorteio fechado"
                    day.isBefore(today) || (day == today && now.isAfter(LocalTime.parse(param.maxHourToAcceptBet))) ->
                        refused += "$name: apostas encerradas às ${param.maxHourToAcceptBet.take(5)}"
                }
            }
        }
    }
    return if (refused.isEmpty()) true to "" else false to refused.joinToString("\n")
}

@Composable
fun BetPreVisualizationScreen(
    betViewModel: BetViewModel,
    authViewModel: AuthViewModel,
    themeViewModel: ThemeViewModel,
    navigationBetChoseDate: () -> Unit,
    navigationMainScreen: () -> Unit,
    onLogOut: () -> Unit = BetPreVisualizationBetPreVisualizationScreenDefaultLogOut,
    navigationProfile: () -> Unit = BetPreVisualizationBetPreVisualizationScreenDefaultNavigationProfile,
    navigateToModality: () -> Unit = BetPreVisualizationBetPreVisualizationScreenDefaultNavigateToModality
) {
    val abBetViewModel: ABBetViewModel = viewModel()
    val betViewState by betViewModel.betState
    val bet = betViewState.model
    val authenticatedSeller = authViewModel.authenticatedSeller.collectAsState()
    val showCompletionPopup by abBetViewModel.showCompletionPopup.collectAsState()
    val response by abBetViewModel.response.collectAsState()
    val error by abBetViewModel.error.collectAsState()
    val isLoading by abBetViewModel.isLoading.collectAsState()
    val expiredLotteriesMessage = remember { mutableStateOf("") }
    val showTimeExpiredPopup = remember { mutableStateOf(false) }
    val errorMessage = remember { mutableStateOf("") }
    val coroutineScope = rememberCoroutineScope()
    val decimalFormat = remember { DecimalFormat("#,##0.00", DecimalFormatSymbols(Locale("pt", "BR"))) }
    val isRecurringBet = betViewModel.isRecurringBet
    val recurringDays = betViewModel.recurringDays
    // Na recorrente, a aposta de hoje mais uma por dia seguinte
    val totalValue = betViewModel.GetTotalBet() * BigDecimal(if (isRecurringBet) recurringDays + 1 else 1)
    val (buttonPrimary, buttonSecondary) = getButtonColors()

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
    ) {
        AppHeader(
            title = "RALPH",
            onLogout = onLogOut,
            onNavigateToProfile = navigationProfile,
            themeViewModel = themeViewModel
        )

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            BetStepTitle(title = "Pré-visualização", subtitle = "Confira o bilhete antes de enviar")

            // Bilhete
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(8.dp),
                colors = CardDefaults.cardColors(containerColor = Color.White),
                elevation = CardDefaults.cardElevation(defaultElevation = 6.dp)
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(12.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(4.dp)
                ) {
                    Text("Ponto: ${authenticatedSeller.value?.point ?: "N/A"}", color = Color.Black, fontSize = 14.sp)
                    Text("SORTEIOS:", color = Color.Black, fontWeight = FontWeight.Bold, fontSize = 14.sp)
                    bet.dateAvailable.forEach { date ->
                        date.lotteries.forEach { lottery ->
                            lottery.details.filter { it.selected }.forEach { detail ->
                                Text(
                                    "${lottery.description} - ${detail.description} - ${formatBetDate(date.date)}",
                                    color = Color.Black,
                                    fontSize = 12.sp
                                )
                            }
                        }
                    }

                    bet.numbers.groupBy { it.groupOrder }.toSortedMap().values.forEach { game ->
                        Spacer(Modifier.height(8.dp))
                        // Os números do jogo e, numa modalidade de outro tamanho, os reescritos pelo + valendo
                        game.groupBy { it.modality to it.placing }.values.forEachIndexed { index, numbers ->
                            val first = numbers.first()
                            val placing = first.placing?.let {
                                getTitle(it, first.placingParameter1, first.placingParameter2, first.placingParameter3)
                            } ?: ""
                            Text(
                                (if (index == 0) "JOGO: " else "+ VALENDO: ") + "${first.modality?.description ?: ""} $placing",
                                color = Color.Black,
                                fontWeight = FontWeight.Bold,
                                fontSize = 12.sp
                            )
                            numbers.chunked(4).forEach { row ->
                                Row(horizontalArrangement = Arrangement.Center) {
                                    row.forEach { betNumber ->
                                        if (index == 0) {
                                            TicketNumber(
                                                betNumber,
                                                BetPreVisualizationBetPreVisualizationScreenRemoveNumberClick(betViewModel, betNumber)
                                            )
                                        } else {
                                            TicketNumber(
                                                betNumber,
                                                BetPreVisualizationBetPreVisualizationScreenRemoveSecondaryNumberClick(betViewModel, betNumber)
                                            )
                                        }
                                    }
                                }
                            }
                            Text(
                                "Qtd: ${numbers.size} - Total: R$ ${decimalFormat.format(numbers.fold(BigDecimal.ZERO) { acc, n -> acc + n.value })}",
                                color = Color.Black,
                                fontSize = 11.sp
                            )
                        }
                        // + valendo da mesma quantidade de dígitos, junto de cada número
                        game.flatMap { it.secondaryBets }.groupBy { it.modality to it.placing }.values.forEach { secondary ->
                            val first = secondary.first()
                            val placing = first.placing?.let {
                                getTitle(it, first.placingParameter1, first.placingParameter2, first.placingParameter3)
                            } ?: ""
                            Text(
                                "+ VALENDO: ${first.modality?.description ?: ""} $placing - Total: R$ " +
                                    decimalFormat.format(secondary.fold(BigDecimal.ZERO) { acc, s -> acc + (s.value ?: BigDecimal.ZERO) }),
                                color = Color.Black,
                                fontWeight = FontWeight.Bold,
                                fontSize = 12.sp
                            )
                        }
                    }

                    Spacer(Modifier.height(8.dp))
                    Text("TOTAL GERAL:", color = Color.Black, fontWeight = FontWeight.Bold, fontSize = 16.sp)
                    Text(
                        "R$ ${decimalFormat.format(totalValue)}",
                        color = Color.Black,
                        fontWeight = FontWeight.Bold,
                        fontSize = 24.sp
                    )

                    if (isRecurringBet) {
                        Card(
                            modifier = Modifier.fillMaxWidth(),
                            colors = CardDefaults.cardColors(containerColor = Color(0xFFE3F2FD))
                        ) {
                            with(BetPreVisualizationBetPreVisualizationScreenRecurringBetContent(recurringDays, totalValue.toDouble(), decimalFormat)) {
                                invoke()
                            }
                        }
                    }
                }
            }

            (error ?: errorMessage.value.takeIf { it.isNotEmpty() })?.let { message ->
                Text(text = message, color = MaterialTheme.colorScheme.error, textAlign = TextAlign.Center)
            }

            if (isLoading) {
                CircularProgressIndicator(
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                    color = MaterialTheme.colorScheme.primary
                )
            }

            if (response == null) {
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    OutlinedButton(onClick = navigationBetChoseDate, modifier = Modifier.weight(1f).height(50.dp)) {
                        Text("Voltar")
                    }
                    Button(
                        onClick = {
                            errorMessage.value = ""
                            abBetViewModel.clearError()
                            // Confere os horários com os parâmetros atuais da região antes de enviar
                            coroutineScope.launch {
                                BetPreVisualizationBetPreVisualizationScreenConfirmBetAction(
                                    authenticatedSeller, bet, abBetViewModel, betViewModel, isRecurringBet, recurringDays,
                                    expiredLotteriesMessage, showTimeExpiredPopup, errorMessage
                                )(this)
                            }
                        },
                        enabled = bet.numbers.isNotEmpty() && !isLoading,
                        modifier = Modifier
                            .weight(1f)
                            .height(50.dp)
                            .background(Brush.verticalGradient(listOf(buttonPrimary, buttonSecondary)), RoundedCornerShape(16.dp)),
                        colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent),
                        shape = RoundedCornerShape(16.dp)
                    ) {
                        Text("Confirmar Aposta", color = Color.White, fontWeight = FontWeight.Bold)
                    }
                }
            } else {
                // Aposta enviada: uma nova aposta, os mesmos jogos em outra data, ou a tela principal
                OutlinedButton(onClick = navigateToModality, modifier = Modifier.fillMaxWidth()) { Text("Nova Aposta") }
                OutlinedButton(
                    onClick = {
                        betViewModel.setDateAvailable(emptyList())
                        navigationBetChoseDate()
                    },
                    modifier = Modifier.fillMaxWidth()
                ) { Text("Outra Data") }
                OutlinedButton(onClick = navigationMainScreen, modifier = Modifier.fillMaxWidth()) { Text("Tela Principal") }
            }
            Spacer(Modifier.height(16.dp))
        }
    }

    if (showTimeExpiredPopup.value) {
        AlertDialog(
            onDismissRequest = { showTimeExpiredPopup.value = false },
            title = { Text("Sorteios encerrados") },
            text = { Text(expiredLotteriesMessage.value) },
            confirmButton = { TextButton(onClick = { showTimeExpiredPopup.value = false }) { Text("OK") } }
        )
    }

    BetCompletionPopup(abBetViewModel = abBetViewModel, bet = bet, onDismiss = {})
}

// Um número do bilhete, com o botão de remover
@Composable
private fun TicketNumber(betNumber: BetNumber, onRemove: () -> Unit) {
    Row(
        modifier = Modifier
            .padding(2.dp)
            .background(Color.Black, RoundedCornerShape(4.dp))
            .padding(start = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(betNumber.number, color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.Bold)
        TextButton(onClick = onRemove) { Text("✕", color = Color.White, fontSize = 12.sp) }
    }
}
