/*
 * Ticket viewer popup. It loads a bet by id from ABApiService when betId first appears or changes,
 * then shows a preview, an error or a spinner, along with a reprint button. A reprint tries the
 * seller's printer type first and falls back to Bluetooth whenever that chain returns false. Every
 * path prints a conference copy: the Woyou text never includes a PIN, and ModerninhaPOSPrinter
 * receives printCount 1 and the looked-up searchBet in place of a fresh response.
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
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ab.app.dataClass.ABApi.SearchBetByIdResponse
import com.ab.app.dataClass.AuthenticatedSeller
import com.ab.app.printer.WoyouPrinter
import com.ab.app.services.ABApi.ABApiService
import com.ab.app.viewModel.AuthViewModel
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import woyou.aidlservice.jiuiv5.ICallback
import woyou.aidlservice.jiuiv5.IWoyouService

// Popup que mostra um bilhete encontrado pelo PIN ou pelo id, com reimpressão
@Composable
fun BetViewerPopup(
    betId: UUID,
    onDismiss: () -> Unit
) {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    val authViewModel: AuthViewModel = viewModel()
    val authenticatedSeller by authViewModel.authenticatedSeller.collectAsState()
    // Holds the loaded bet; it stays null until the request returns, and stays null if the request
    // fails.
    var searchBet by remember { mutableStateOf<SearchBetByIdResponse?>(null) }
    var errorMessage by remember { mutableStateOf<String?>(null) }

    // Keyed on betId, so a new id triggers a fresh request, and leaving the composition cancels a
    // running one.
    LaunchedEffect(betId) {
        try {
            searchBet = ABApiService().searchBetById(betId)
        } catch (e: Exception) {
            // The failure text includes the exception's message, which prints as null when the
            // exception has none.
            errorMessage = "Erro ao carregar bilhete: ${e.message}"
        }
    }

    // Lidos aqui, fora do Dialog: a composição da tela acompanha a chegada do bilhete
    val bet = searchBet
    val error = errorMessage
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false)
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
                // A loaded bet takes precedence over an error, and with neither the spinner shows.
                when {
                    bet != null -> BetViewerTicket(bet, authenticatedSeller)
                    error != null -> Text(error, color = MaterialTheme.colorScheme.error)
                    else -> CircularProgressIndicator()
                }
                Spacer(Modifier.height(16.dp))
                // The button is disabled until a bet loads, and the click also returns early
                // without one. The bet captured at click time is the one that gets printed.
                Button(
                    onClick = {
                        val currentBet = bet ?: return@Button
                        coroutineScope.launch {
                            // Começa pela impressora do vendedor; depois a Moderninha e por fim o Bluetooth
                            val printerType = authenticatedSeller?.printerType ?: "Chinesa"
                            // A null seller counts as "Chinesa", which tries no printer here and
                            // goes straight to Bluetooth. "Woyou" falls through to
                            // ModerninhaPOSPrinter on false.
                            val printed = when (printerType) {
                                "Woyou" -> printTicketWithWoyou(context, currentBet, authenticatedSeller) ||
                                    printTicketWithModerninhaPOS(context, currentBet, authenticatedSeller)
                                "Moderninha" -> printTicketWithModerninhaPOS(context, currentBet, authenticatedSeller)
                                else -> false
                            }
                            // Bluetooth runs whenever the chain above yields false, and its own
                            // result is not used.
                            if (!printed) {
                                printTicketWithBluetoothFallback(context, currentBet, authenticatedSeller)
                            }
                        }
                    },
                    enabled = bet != null,
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Text("Reimprimir")
                }
                Spacer(Modifier.height(8.dp))
                OutlinedButton(
                    onClick = onDismiss,
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Text("Fechar")
                }
            }
        }
    }
}

// Prévia do bilhete consultado
@Composable
private fun BetViewerTicket(bet: SearchBetByIdResponse, authenticatedSeller: AuthenticatedSeller?) {
    // The preview shows the point of the current seller, not a point stored on the bet, and shows
    // N/A when there is no seller.
    Text("BILHETE: ${bet.nsu}", color = Color.Black, fontSize = 16.sp, fontWeight = FontWeight.Bold)
    Text("Data: ${formatDateTime(bet.betDateTimePersisted)}", color = Color.Black, fontSize = 14.sp)
    Text("Ponto: ${authenticatedSeller?.point ?: "N/A"}", color = Color.Black, fontSize = 14.sp)
    Text("Situação: ${bet.status}", color = Color.Black, fontSize = 14.sp)
    // With null lotteries no draw sections appear, and a null numbers list gives an empty draw.
    bet.lotteries?.forEach { lottery ->
        Spacer(Modifier.height(8.dp))
        Text("SORTEIO: ${lottery.lotteryDetailName}", color = Color.Black, fontSize = 14.sp, fontWeight = FontWeight.Bold)
        // Numbers are grouped by group order and modality together, in first-appearance order. For
        // example, order 1 with modalities A and B gives two lines, each headed by its first
        // number's modality and placing.
        lottery.numbers.orEmpty().groupBy { "${it.betGroupOrder}_${it.modalityDescription}" }.values.forEach { numbers ->
            Text(
                "${numbers.first().modalityDescription.uppercase()} - ${numbers.first().placing}: ${numbers.joinToString(" ") { it.number }}",
                color = Color.Black,
                fontSize = 12.sp,
                textAlign = TextAlign.Center
            )
        }
    }
    Spacer(Modifier.height(8.dp))
    // The total shown is the bet's amount field, not a sum of the numbers.
    Text("TOTAL: R$ ${ticketDecimalFormat().format(bet.amount)}", color = Color.Black, fontSize = 20.sp, fontWeight = FontWeight.Bold)
}

// Funções de impressão
private suspend fun printTicketWithWoyou(
    context: Context,
    searchBet: SearchBetByIdResponse,
    authenticatedSeller: AuthenticatedSeller?
): Boolean {
    // Runs on the IO dispatcher. A false result, from a missing service or an exception, lets the
    // caller try the next printer.
    return withContext(Dispatchers.IO) {
        try {
            val woyouPrinter = WoyouPrinter.getInstance()
            woyouPrinter.initPrinter(context)
            // Blocks this IO thread for one second after initPrinter, before woyouService is
            // checked.
            Thread.sleep(1000)

            // Serviço Woyou não conectado: segue para a próxima impressora
            val woyouService = woyouPrinter.woyouService ?: return@withContext false
            // Returns true once the calls return without throwing; the callback's outcome is not
            // awaited.
            printWoyouTicketForViewer(woyouService, searchBet, authenticatedSeller, BetViewerPopupPrintTicketWithWoyouCallback())
            true
        } catch (e: Exception) {
            withContext(Dispatchers.Main, BetViewerPopupPrintTicketWithWoyouErrorToast(context, e))
            false
        }
    }
}

/**
 * Writes the reprint ticket through the AIDL service. It uses the same header as the completion
 * ticket, then prints each draw with its number blocks, the stored amount and the conference
 * notice.
 */
private fun printWoyouTicketForViewer(
    woyouService: IWoyouService,
    searchBet: SearchBetByIdResponse,
    authenticatedSeller: AuthenticatedSeller?,
    callback: ICallback
) {
    val decimalFormat = ticketDecimalFormat()
    woyouService.setAlignment(1, callback)
    woyouService.printTextWithFont("RALPH\n", "", 42f, callback)
    woyouService.printText("------------------------------\n", callback)
    woyouService.printText("Data: ${formatDateTime(searchBet.betDateTimePersisted)}\n", callback)
    woyouService.printText("Ponto: ${authenticatedSeller?.point ?: "N/A"}\n", callback)
    woyouService.printText("------------------------------\n", callback)
    woyouService.printTextWithFont("BILHETE: ${searchBet.nsu}\n", "", 28f, callback)

    searchBet.lotteries?.forEach { lottery ->
        woyouService.printText("SORTEIO: ${lottery.lotteryDetailName}\n", callback)
        // Uses the same grouping key as the preview, so the printed blocks match the on-screen
        // lines. Each block's total is the sum of its own values.
        lottery.numbers.orEmpty().groupBy { "${it.betGroupOrder}_${it.modalityDescription}" }.values.forEach { numbers ->
            woyouService.printText("------------------------------\n", callback)
            woyouService.printText("${numbers.first().modalityDescription.uppercase()} - ${numbers.first().placing}\n", callback)
            woyouService.printText("${numbers.joinToString(" ", transform = BetViewerPopupPrintWoyouTicketForViewerNumbersText)}\n", callback)
            woyouService.printText("Total: R$ ${decimalFormat.format(numbers.sumOf { it.value })}\n", callback)
        }
    }

    woyouService.printText("------------------------------\n", callback)
    // The grand total prints searchBet.amount as given, not the block totals added up.
    woyouService.printTextWithFont("TOTAL GERAL: R$ ${decimalFormat.format(searchBet.amount)}\n", "", 32f, callback)
    // The conference notice is printed unconditionally and no PIN appears on this path.
    woyouService.printText("ESTE BILHETE E PARA SIMPLES CONFERENCIA,\nNAO E VALIDO PARA RECLAMACAO DE PREMIO!\n", callback)
    woyouService.printText("BOA SORTE!\n", callback)
    woyouService.lineWrap(4, callback)
}

private suspend fun printTicketWithModerninhaPOS(
    context: Context,
    searchBet: SearchBetByIdResponse,
    authenticatedSeller: AuthenticatedSeller?
): Boolean {
    // An exception runs the error block on the main thread and returns false; otherwise
    // ModerninhaPOSPrinter's own result is returned.
    return withContext(Dispatchers.IO) {
        try {
            // Reimpressão: sempre para simples conferência
            ModerninhaPOSPrinter().printTicket(context, null, null, authenticatedSeller, printCount = 1, searchBet = searchBet)
        } catch (e: Exception) {
            withContext(Dispatchers.Main, BetViewerPopupPrintTicketWithModerninhaPOSErrorToast(e, context))
            false
        }
    }
}

/**
 * Follows the same Bluetooth steps as the completion popup's fallback. Here the bytes are built
 * from searchBet with printCount 1, a null response and bet, and an empty response list.
 */
private suspend fun printTicketWithBluetoothFallback(
    context: Context,
    searchBet: SearchBetByIdResponse,
    authenticatedSeller: AuthenticatedSeller?
): Boolean {
    return withContext(Dispatchers.IO) {
        try {
            val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
            // A missing or disabled adapter ends here with false, before any device lookup.
            if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled) {
                withContext(Dispatchers.Main, BetViewerPopupPrintTicketWithBluetoothFallbackDisabledToast(context))
                return@withContext false
            }

            // findFallbackPrinter picks the device; null means none was found and ends with false.
            val printerDevice = bluetoothAdapter.findFallbackPrinter()
            if (printerDevice == null) {
                withContext(Dispatchers.Main, BetViewerPopupPrintTicketWithBluetoothFallbackNoPrinterToast(context))
                return@withContext false
            }

            // The inner catch closes a socket that failed to connect before rethrowing, and the
            // outer catch turns that into false.
            val socket = try {
                printerDevice.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")).apply {
                    try { connect() } catch (e: Exception) { close(); throw e }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main, BetViewerPopupPrintTicketWithBluetoothFallbackSocketErrorToast(context, e))
                return@withContext false
            }

            try {
                // Mesmos bytes ESC/POS da Moderninha, como reimpressão
                val ticketData = ModerninhaPOSPrinter().generateModerninhaTicketData(null, null, authenticatedSeller, 1, emptyList(), searchBet)
                // Both the write and the flush must succeed for true; any exception returns false
                // through the catch below.
                socket.outputStream.write(ticketData)
                socket.outputStream.flush()
                true
            } catch (e: Exception) {
                withContext(Dispatchers.Main, BetViewerPopupPrintTicketWithBluetoothFallbackSendErrorToast(context, e))
                false
            } finally {
                // Closing runs after both outcomes, and an exception from close is ignored, so it
                // never changes the result.
                try {
                    socket.close()
                } catch (e: Exception) {
                    // Ignorar erro ao fechar socket
                }
            }
        } catch (e: Exception) {
            // Catches whatever the inner handlers do not, runs the error block on the main thread
            // and returns false.
            withContext(Dispatchers.Main, BetViewerPopupPrintTicketWithBluetoothFallbackUnexpectedErrorToast(context, e))
            false
        }
    }
}
