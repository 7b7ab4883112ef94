/*
 * Post-bet popup that watches ABBetViewModel for the completion flag and the list of bet
 * responses. It shows a ticket preview built from the first response, the Bet and all responses,
 * and offers print and close buttons. Printing runs in a coroutine that tries the seller's printer
 * type first and falls through to another path only when the current one returns false, through
 * short-circuit ||. The Woyou path writes the ticket line by line through the AIDL service, and
 * the other two paths reuse ModerninhaPOSPrinter. printCount decides whether a ticket carries the
 * PIN or the conference notice.
 */
package com.ab.app.components

import android.bluetooth.BluetoothAdapter
import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ab.app.dataClass.ABApi.BetResponse
import com.ab.app.dataClass.AuthenticatedSeller
import com.ab.app.dataClass.Bet
import com.ab.app.printer.WoyouPrinter
import com.ab.app.viewModel.ABApi.ABBetViewModel
import com.ab.app.viewModel.AuthViewModel
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import woyou.aidlservice.jiuiv5.ICallback
import woyou.aidlservice.jiuiv5.IWoyouService

// Popup exibido depois do envio da aposta: prévia do bilhete e impressão
@Composable
fun BetCompletionPopup(
    abBetViewModel: ABBetViewModel,
    bet: Bet?,
    onDismiss: () -> Unit
) {
    val showCompletionPopup by abBetViewModel.showCompletionPopup.collectAsState()
    val response by abBetViewModel.response.collectAsState()
    // A null response list is treated as empty, so the popup stays hidden until at least one
    // response exists. Only the first response drives the ticket number and the PIN, while all of
    // them feed the grand total.
    val allBetResponses = response.orEmpty()
    val betResponse = allBetResponses.firstOrNull()
    // Everything remembered below comes after this return. When the popup hides, printCount leaves
    // the composition and starts again at 0 the next time the popup shows.
    if (!showCompletionPopup || betResponse == null) return

    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    val authViewModel: AuthViewModel = viewModel()
    val authenticatedSeller = authViewModel.authenticatedSeller.collectAsState()
    // Quantas vezes o bilhete já foi impresso: o PIN sai só na primeira
    val printCount = remember { mutableStateOf(0) }

    // Back press, outside taps and the empty onDismissRequest all leave the dialog open, so Fechar
    // is the only way to close it.
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false
        )
    ) {
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
            elevation = CardDefaults.cardElevation(defaultElevation = 8.dp)
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
                    .padding(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    "Aposta realizada com sucesso!",
                    color = MaterialTheme.colorScheme.primary,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )
                Spacer(Modifier.height(12.dp))
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    colors = CardDefaults.cardColors(containerColor = Color(0xFFFFF8DC)), // Fundo bege claro
                    elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
                ) {
                    // The ticket content receives the same printCount state that the print button
                    // updates.
                    BetCompletionPopupTicketContent(betResponse, bet, allBetResponses, authenticatedSeller, printCount)(this)
                }
                Spacer(Modifier.height(16.dp))
                Button(
                    onClick = {
                        coroutineScope.launch {
                            val seller = authenticatedSeller.value
                            // The count is read once before printing, so every printer in the
                            // chain receives the same value.
                            val count = printCount.value
                            // Começa pela impressora do vendedor; a Woyou não conectada passa para a Moderninha e depois para o Bluetooth
                            val printed = when (seller?.printerType ?: "Chinesa") {
                                "Woyou" -> printTicketWithWoyou(context, betResponse, bet, seller, count, allBetResponses) ||
                                    printTicketWithModerninhaPOS(context, betResponse, bet, seller, count, allBetResponses) ||
                                    printTicketWithBluetoothFallback(context, betResponse, bet, seller, count, allBetResponses)
                                "Moderninha" -> printTicketWithModerninhaPOS(context, betResponse, bet, seller, count, allBetResponses) ||
                                    printTicketWithBluetoothFallback(context, betResponse, bet, seller, count, allBetResponses)
                                else -> ImprovedPrinter().printTicket(context, betResponse, seller?.point, bet, seller, seller?.login ?: "N/A", count, allBetResponses)
                            }
                            // Only a successful print advances the count. For example, the first
                            // success prints with count 0 and sets it to 1, and every later print
                            // passes a nonzero count.
                            if (printed) {
                                printCount.value = count + 1
                            }
                        }
                    },
                    modifier = Modifier.fillMaxWidth()
                ) {
                    // The label follows the same count, so it reads Imprimir until one print
                    // succeeds.
                    Text(if (printCount.value == 0) "Imprimir" else "Reimprimir")
                }
                Spacer(Modifier.height(8.dp))
                // The view model is told to dismiss before the caller's onDismiss runs.
                OutlinedButton(
                    onClick = {
                        abBetViewModel.dismissCompletionPopup()
                        onDismiss()
                    },
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Text("Fechar")
                }
            }
        }
    }
}

// Funções de impressão
private suspend fun printTicketWithWoyou(
    context: Context,
    betResponse: BetResponse,
    bet: Bet?,
    authenticatedSeller: AuthenticatedSeller?,
    printCount: Int,
    allBetResponses: List<BetResponse>
): Boolean {
    // The printer calls and the sleep run on the IO dispatcher. The Boolean result tells the
    // caller whether to try the next printer.
    return withContext(Dispatchers.IO) {
        try {
            val woyouPrinter = WoyouPrinter.getInstance()
            woyouPrinter.initPrinter(context)
            // Blocks this IO thread for one second after initPrinter, before woyouService is read
            // below.
            Thread.sleep(1000)

            // Serviço Woyou não conectado: segue para a próxima impressora
            val woyouService = woyouPrinter.woyouService ?: return@withContext false
            printWoyouTicketForCompletion(
                woyouService, betResponse, bet, authenticatedSeller, printCount, allBetResponses,
                BetCompletionPopupPrintTicketWithWoyouCallback()
            )
            // True means every print call returned without throwing; the method does not wait for
            // the callback's outcome.
            true
        } catch (e: Exception) {
            // Any exception runs the error block on the main thread and returns false, which lets
            // the chain move on to the next printer.
            withContext(Dispatchers.Main, BetCompletionPopupPrintTicketWithWoyouErrorToast(context, e))
            false
        }
    }
}

/**
 * Writes the whole ticket through the AIDL service in a fixed order: header, selected draws,
 * number blocks, grand total, PIN or conference notice, and the validity footer. Every call shares
 * the one callback object.
 */
private fun printWoyouTicketForCompletion(
    woyouService: IWoyouService,
    betResponse: BetResponse,
    bet: Bet?,
    authenticatedSeller: AuthenticatedSeller?,
    printCount: Int,
    allBetResponses: List<BetResponse>,
    callback: ICallback
) {
    val decimalFormat = ticketDecimalFormat()
    // Draw dates are formatted as day/month/year in the São Paulo time zone, regardless of the
    // device's own zone.
    val dateFormat = SimpleDateFormat("dd/MM/yyyy", Locale("pt", "BR"))
    dateFormat.timeZone = TimeZone.getTimeZone("America/Sao_Paulo")

    // Cabeçalho
    woyouService.setAlignment(1, callback)
    woyouService.printTextWithFont("RALPH\n", "", 42f, callback)
    woyouService.printText("------------------------------\n", callback)
    woyouService.printText("Data: ${formatDateTime(betResponse.betDateTimePersisted)}\n", callback)
    woyouService.printText("Ponto: ${authenticatedSeller?.point ?: "N/A"}\n", callback)
    woyouService.printText("------------------------------\n", callback)
    // The ticket number uses the first response's nsu even when several responses exist.
    woyouService.printTextWithFont("BILHETE: ${betResponse.nsu}\n", "", 28f, callback)

    // Sorteios selecionados
    bet?.dateAvailable?.forEach { dateAvailable ->
        dateAvailable.lotteries.forEach { lottery ->
            lottery.details.filter { it.selected }.forEach { detail ->
                woyouService.printText("SORTEIO: ${lottery.description} - ${detail.description} - ${dateFormat.format(dateAvailable.date)}\n", callback)
            }
        }
    }

    // Números por grupo e modalidade
    bet?.numbers.orEmpty().groupBy { it.groupOrder }.toSortedMap().forEach { (_, groupNumbers) ->
        groupNumbers.groupBy { it.modality?.description }.entries.forEachIndexed { index, (modalityDescription, modalityNumbers) ->
            val first = modalityNumbers.first()
            // Within one group, the first modality in first-appearance order is the main game and
            // each later one is an extra. The groups themselves print in ascending groupOrder.
            val gameTitle = if (index == 0) "JOGO PRINCIPAL" else "+ VALENDO"
            woyouService.printText("------------------------------\n", callback)
            // A null modality description prints as MODALIDADE, and numbers with a null
            // description still form their own block.
            woyouService.printText("${modalityDescription?.uppercase() ?: "MODALIDADE"}\n", callback)
            // The placing, its parameters and the unit value come from the block's first number
            // and stand for the whole block.
            woyouService.printText("$gameTitle: ${placingText(first.placing, first.placingParameter1, first.placingParameter2)}\n", callback)
            woyouService.printText("${modalityNumbers.joinToString(" ", transform = BetCompletionPopupPrintWoyouTicketForCompletionNumbersText)}\n", callback)
            // Qtd shows the count times the first number's value, while Total sums all values. For
            // example, values 2, 2 and 3 print Qtd:3x2 and Total 7, as formatted by
            // ticketDecimalFormat.
            woyouService.printText("Qtd:${modalityNumbers.size}x${decimalFormat.format(first.value)}  Total: R$ ${decimalFormat.format(modalityNumbers.sumOf { it.value })}\n", callback)

            // Apostas secundárias (+ VALENDO)
            first.secondaryBets.forEachIndexed { secondaryIndex, secondaryBet ->
                val title = if (secondaryIndex == 0) "+ VALENDO" else "+ VALENDO ${secondaryIndex + 1}"
                // Secondary bets are taken from the block's first number only and print under the
                // same numbers. A missing modality prints an empty line.
                woyouService.printText("${secondaryBet.modality?.description?.uppercase() ?: ""}\n", callback)
                woyouService.printText("$title: ${placingText(secondaryBet.placing, secondaryBet.placingParameter1, secondaryBet.placingParameter2)}\n", callback)
                woyouService.printText("${modalityNumbers.joinToString(" ", transform = BetCompletionPopupPrintWoyouTicketForCompletionSecondaryNumbersText)}\n", callback)
                // A null secondary value counts as zero, so its total is zero too. Otherwise, for
                // example, 1.50 over 4 numbers gives a Total of 6.00 before formatting.
                val secondaryValue = secondaryBet.value ?: BigDecimal.ZERO
                woyouService.printText("Qtd:${modalityNumbers.size}x${decimalFormat.format(secondaryValue)}  Total: R$ ${decimalFormat.format(secondaryValue * BigDecimal(modalityNumbers.size))}\n", callback)
            }
        }
    }

    // Total geral
    woyouService.printText("------------------------------\n", callback)
    // Sums amount over all responses. For example, 10 and 5 give 15, and an empty list gives zero.
    val totalGeral = allBetResponses.fold(BigDecimal.ZERO) { acc, response -> acc + response.amount }
    woyouService.printTextWithFont("TOTAL GERAL: R$ ${decimalFormat.format(totalGeral)}\n", "", 32f, callback)

    // PIN apenas na primeira impressão
    if (printCount == 0) {
        // With a null qrCode, the first print carries neither the PIN nor the conference notice.
        betResponse.qrCode?.let { pin ->
            woyouService.printText("PIN:\n", callback)
            woyouService.printTextWithFont("$pin\n", "", 40f, callback)
            woyouService.printText("USE ESSE PIN PARA RESGATAR SEU PREMIO!\n", callback)
        }
    } else {
        woyouService.printText("ESTE BILHETE E PARA SIMPLES CONFERENCIA,\nNAO E VALIDO PARA RECLAMACAO DE PREMIO!\n", callback)
    }

    // Rodapé
    val validityDays = allBetResponses.firstOrNull()?.prizeExpirationDays ?: authenticatedSeller?.prizeExpirationDays ?: 7
    // Validity days come from the first response, else from the seller, else default to 7.
    woyouService.printText("BOA SORTE!\nConfira o resultado\nPREMIO VALIDO POR $validityDays DIAS\n", callback)
    woyouService.lineWrap(4, callback)
}

/**
 * Delegates the whole ticket to ModerninhaPOSPrinter on the IO dispatcher and returns its result.
 * An exception runs the error block on the main thread and returns false.
 */
private suspend fun printTicketWithModerninhaPOS(
    context: Context,
    betResponse: BetResponse,
    bet: Bet?,
    authenticatedSeller: AuthenticatedSeller?,
    printCount: Int,
    allBetResponses: List<BetResponse>
): Boolean {
    return withContext(Dispatchers.IO) {
        try {
            ModerninhaPOSPrinter().printTicket(context, betResponse, bet, authenticatedSeller, printCount, allBetResponses)
        } catch (e: Exception) {
            withContext(Dispatchers.Main, BetCompletionPopupPrintTicketWithModerninhaPOSErrorToast(context, e))
            false
        }
    }
}

/**
 * Last resort: it opens an RFCOMM socket to the device returned by findFallbackPrinter and writes
 * a generated ticket. Each failing step runs its own error block on the main thread and returns
 * false.
 */
private suspend fun printTicketWithBluetoothFallback(
    context: Context,
    betResponse: BetResponse,
    bet: Bet?,
    authenticatedSeller: AuthenticatedSeller?,
    printCount: Int,
    allBetResponses: List<BetResponse>
): Boolean {
    return withContext(Dispatchers.IO) {
        try {
            val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
            // A missing adapter and a disabled one are handled alike, before any device lookup.
            if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled) {
                withContext(Dispatchers.Main, BetCompletionPopupPrintTicketWithBluetoothFallbackDisabledToast(context))
                return@withContext false
            }

            val printerDevice = bluetoothAdapter.findFallbackPrinter()
            if (printerDevice == null) {
                withContext(Dispatchers.Main, BetCompletionPopupPrintTicketWithBluetoothFallbackNoPrinterToast(context))
                return@withContext false
            }

            val socket = try {
                printerDevice.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")).apply {
                    // A socket that fails to connect is closed before the exception is rethrown to
                    // the outer catch, so no open socket is left behind.
                    try { connect() } catch (e: Exception) { close(); throw e }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main, BetCompletionPopupPrintTicketWithBluetoothFallbackSocketErrorToast(context, e))
                return@withContext false
            }

            try {
                // Mesmos bytes ESC/POS do bilhete da Moderninha
                val ticketData = ModerninhaPOSPrinter().generateModerninhaTicketData(betResponse, bet, authenticatedSeller, printCount, allBetResponses, null)
                // flush pushes the buffered bytes out before true is returned and the socket is
                // closed.
                socket.outputStream.write(ticketData)
                socket.outputStream.flush()
                true
            } catch (e: Exception) {
                withContext(Dispatchers.Main, BetCompletionPopupPrintTicketWithBluetoothFallbackSendErrorToast(context, e))
                false
            } finally {
                // The socket is closed after both success and a send failure. An error from close
                // is swallowed, so it cannot change the result.
                try {
                    socket.close()
                } catch (e: Exception) {
                    // Ignorar erro ao fechar socket
                }
            }
        } catch (e: Exception) {
            // Catches anything outside the inner handlers, such as errors during adapter or device
            // lookup, and reports false.
            withContext(Dispatchers.Main, BetCompletionPopupPrintTicketWithBluetoothFallbackUnexpectedErrorToast(context, e))
            false
        }
    }
}
