/*
 * Prints bet tickets and lottery results on a paired Moderninha over a Bluetooth RFCOMM socket.
 * Each public call runs on Dispatchers.IO and checks that the default adapter exists and is on. It
 * then picks the first bonded device with a matching name, builds the whole ESC/POS byte array in
 * memory and sends it through connectAndPrint. Every failure ends in false after a notice block
 * run on Dispatchers.Main, so callers only ever get a Boolean. The ticket builder is internal and
 * can be reused on its own, and the top-level helpers format placings and amounts.
 */
package com.ab.app.components

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothSocket
import android.content.Context
import com.ab.app.dataClass.ABApi.BetResponse
import com.ab.app.dataClass.ABApi.LotteryResultsResponse
import com.ab.app.dataClass.ABApi.SearchBetByIdResponse
import com.ab.app.dataClass.AuthenticatedSeller
import com.ab.app.dataClass.Bet
import com.ab.app.dataClass.Place
import java.io.ByteArrayOutputStream
import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Impressão na Moderninha (PagSeguro) por Bluetooth, com comandos ESC/POS
 */
class ModerninhaPOSPrinter {

    /**
     * The UUID is read only by connectAndPrint, to open the socket.
     */
    companion object {
        // Serial Port Profile (SPP)
        private val SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")
    }

    /**
     * Imprime o bilhete: a aposta enviada (betResponse e bet) ou a aposta consultada (searchBet)
     */
    suspend fun printTicket(
        context: Context,
        betResponse: BetResponse?,
        bet: Bet?,
        authenticatedSeller: AuthenticatedSeller?,
        printCount: Int = 0,
        allBetResponses: List<BetResponse> = listOfNotNull(betResponse),
        searchBet: SearchBetByIdResponse? = null
    ): Boolean {
        // Socket connect and write block, so the whole job runs on the IO dispatcher; the lambda's
        // last value becomes the function's result.
        return withContext(Dispatchers.IO) {
            try {
                val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
                if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled) {
                    // Notices need the main thread, so each switches to Dispatchers.Main with a
                    // block object; return@withContext then ends the IO lambda with false.
                    withContext(Dispatchers.Main, ModerninhaPOSPrinterPrintTicketBluetoothDisabledToast(context))
                    return@withContext false
                }

                // Null means no bonded device matched; detectModerninhaPrinter may already have
                // listed the paired devices, and this branch adds its own notice on top.
                val printer = detectModerninhaPrinter(context, bluetoothAdapter)
                if (printer == null) {
                    withContext(Dispatchers.Main, ModerninhaPOSPrinterPrintTicketNoPrinterToast(context))
                    return@withContext false
                }

                // printCount, allBetResponses and searchBet pass through unchanged;
                // generateModerninhaTicketData decides how they shape the ticket.
                val data = generateModerninhaTicketData(betResponse, bet, authenticatedSeller, printCount, allBetResponses, searchBet)
                val success = connectAndPrint(context, printer, data)
                // The result notice runs for success and failure alike, before the Boolean is
                // returned.
                withContext(Dispatchers.Main, ModerninhaPOSPrinterPrintTicketResultToast(success, context))
                success
            } catch (e: Exception) {
                withContext(Dispatchers.Main, ModerninhaPOSPrinterPrintTicketErrorToast(e, context))
                false
            }
        }
    }

    /**
     * Imprime o resultado de uma loteria
     */
    suspend fun printLotteryResult(
        context: Context,
        lotteryResult: LotteryResultsResponse,
        authenticatedSeller: AuthenticatedSeller?
    ): Boolean {
        // Same sequence as printTicket, with result-specific notices and bytes from
        // generateResultPrintData.
        return withContext(Dispatchers.IO) {
            try {
                val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
                if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled) {
                    withContext(Dispatchers.Main, ModerninhaPOSPrinterPrintLotteryResultBluetoothDisabledToast(context))
                    return@withContext false
                }

                val printer = detectModerninhaPrinter(context, bluetoothAdapter)
                if (printer == null) {
                    withContext(Dispatchers.Main, ModerninhaPOSPrinterPrintLotteryResultNoPrinterToast(context))
                    return@withContext false
                }

                val success = connectAndPrint(context, printer, generateResultPrintData(lotteryResult, authenticatedSeller))
                withContext(Dispatchers.Main, ModerninhaPOSPrinterPrintLotteryResultResultToast(success, context))
                success
            } catch (e: Exception) {
                withContext(Dispatchers.Main, ModerninhaPOSPrinterPrintLotteryResultErrorToast(e, context))
                false
            }
        }
    }

    /**
     * Procura a Moderninha entre os dispositivos Bluetooth pareados
     */
    private suspend fun detectModerninhaPrinter(context: Context, bluetoothAdapter: BluetoothAdapter): ModerninhaPrinterDevice? {
        // A null set is treated as empty, so detection then reports no printer and lists nothing.
        val pairedDevices = bluetoothAdapter.bondedDevices ?: emptySet()
        // The first match in the set's iteration order wins; names are uppercased first, so
        // 'Moderninha Smart' matches 'MODERNINHA'.
        val device = pairedDevices.firstOrNull { device ->
            val name = device.name?.uppercase() ?: ""
            name.contains("MODERNINHA") || name.contains("PAGSEGURO") || name.contains("PAGBANK")
        }

        if (device == null) {
            // Mostra os dispositivos pareados para o vendedor conferir
            if (pairedDevices.isNotEmpty()) {
                val devicesList = StringBuilder("Moderninha não encontrada. Dispositivos pareados:")
                // Each device goes on its own line with its name, or 'Sem nome' when null,
                // followed by its address.
                pairedDevices.forEach { devicesList.append("\n- ${it.name ?: "Sem nome"} (${it.address})") }
                withContext(Dispatchers.Main, ModerninhaPOSPrinterDetectModerninhaPrinterPairedDevicesToast(context, devicesList))
            }
            return null
        }

        val name = device.name?.uppercase() ?: ""
        // Checks run in order, so a name containing both SMART and PRO maps to SMART. PRO is a
        // plain substring test, so 'MODERNINHA PROFISSIONAL' also maps to PRO.
        val model = when {
            name.contains("SMART") -> ModerninhaModel.SMART
            name.contains("PRO") -> ModerninhaModel.PRO
            name.contains("PLUS") -> ModerninhaModel.PLUS
            else -> ModerninhaModel.UNKNOWN
        }
        // The stored name is what later notices show, e.g. in the not-connected message.
        return ModerninhaPrinterDevice(device, device.name ?: "Moderninha", device.address, model)
    }

    /**
     * Conecta na Moderninha e envia os dados
     */
    private suspend fun connectAndPrint(context: Context, printer: ModerninhaPrinterDevice, data: ByteArray): Boolean {
        var socket: BluetoothSocket? = null
        try {
            // connect() blocks until the link is up or throws; a throw from here or from socket
            // creation goes to the outer catch.
            socket = printer.device.createRfcommSocketToServiceRecord(SPP_UUID)
            socket.connect()

            // If the socket still reports not connected, the method returns without writing, and
            // finally still closes it.
            if (!socket.isConnected) {
                val errorMsg = "Não foi possível conectar à ${printer.name}"
                withContext(Dispatchers.Main, ModerninhaPOSPrinterConnectAndPrintNotConnectedToast(context, errorMsg))
                return false
            }

            // A separate try keeps write failures apart from connect failures, so each gets its
            // own notice.
            return try {
                socket.outputStream.write(data)
                // Flushing before finally closes the socket pushes out any buffered bytes.
                socket.outputStream.flush()
                true
            } catch (e: Exception) {
                withContext(Dispatchers.Main, ModerninhaPOSPrinterConnectAndPrintSendErrorToast(context, e))
                false
            }
        } catch (e: Exception) {
            // Connect failures, including failure to create the socket, end here.
            withContext(Dispatchers.Main, ModerninhaPOSPrinterConnectAndPrintConnectErrorToast(context, e))
            return false
        } finally {
            try {
                // Runs on every exit, including the early returns; socket is null only when its
                // creation threw.
                socket?.close()
            } catch (e: Exception) {
                // Ignorar erro ao fechar o socket
            }
        }
    }

    /**
     * Gera os bytes ESC/POS do bilhete (também usados pelo Bluetooth de reserva dos popups)
     */
    internal fun generateModerninhaTicketData(
        betResponse: BetResponse?,
        bet: Bet?,
        authenticatedSeller: AuthenticatedSeller?,
        printCount: Int,
        allBetResponses: List<BetResponse>,
        searchBet: SearchBetByIdResponse?
    ): ByteArray {
        // The ticket is built completely in memory and returned as one array; nothing is sent from
        // here.
        val output = ByteArrayOutputStream()
        // Text is encoded as ISO-8859-1, so accented Portuguese letters get single-byte codes,
        // while characters outside that set become '?'.
        val line = { text: String ->
            output.write(text.toByteArray(charset("ISO-8859-1")))
            output.write(ModerninhaPOSCommands.CRLF)
        }
        // Bold is switched off after every line so it never carries into the next one.
        val boldLine = { text: String ->
            output.write(ModerninhaPOSCommands.BOLD_ON)
            line(text)
            output.write(ModerninhaPOSCommands.BOLD_OFF)
        }
        // Amounts use pt-BR symbols, e.g. 1234.5 prints as 1.234,50.
        val decimalFormat = ticketDecimalFormat()

        // Cabeçalho
        output.write(ModerninhaPOSCommands.ModerninhaInit.FULL_INIT)
        // Center alignment is set once and never changed for the rest of the ticket.
        output.write(ModerninhaPOSCommands.ALIGN_CENTER)
        // Double size covers only the title line and is reset right after it.
        output.write(ModerninhaPOSCommands.FONT_SIZE_DOUBLE)
        boldLine("RALPH")
        output.write(ModerninhaPOSCommands.FONT_SIZE_NORMAL)
        line(String(ModerninhaPOSCommands.LINE_SEPARATOR_THICK, charset("ISO-8859-1")))
        // A just-sent bet supplies the date; otherwise the searched bet's date is used.
        line("Data: ${formatDateTime(betResponse?.betDateTimePersisted ?: searchBet?.betDateTimePersisted)}")
        line("Ponto: ${authenticatedSeller?.point ?: "N/A"}")
        line(String(ModerninhaPOSCommands.LINE_SEPARATOR_THICK, charset("ISO-8859-1")))
        // The NSU follows the same preference and falls back to N/A when both are missing.
        boldLine("BILHETE: ${betResponse?.nsu ?: searchBet?.nsu ?: "N/A"}")

        // Declared without a value, so each branch below must assign it exactly once.
        val totalGeral: BigDecimal
        // A searched bet takes precedence: when searchBet is present, bet and allBetResponses play
        // no part in the body or the total.
        if (searchBet != null) {
            // Aposta consultada: sorteios e números vindos da API
            searchBet.lotteries?.forEach { lottery ->
                boldLine("SORTEIO:")
                line(lottery.lotteryDetailName)
                // Numbers are grouped by bet group order and modality, e.g. order 1 with 'MILHAR'
                // gives the key '1_MILHAR', so the same modality in two groups prints twice. The
                // groups are then ordered by the modality comparator.
                lottery.numbers.orEmpty()
                    .groupBy { "${it.betGroupOrder}_${it.modalityDescription}" }.entries
                    .sortedWith(ModerninhaPOSPrinterGenerateModerninhaTicketDataModalityComparator())
                    .forEach { (_, numbers) ->
                        val first = numbers.first()
                        line(String(ModerninhaPOSCommands.LINE_SEPARATOR, charset("ISO-8859-1")))
                        // Modality, placing and unit value are read from the group's first number;
                        // groupBy never yields an empty group, so first() cannot throw.
                        boldLine(first.modalityDescription.uppercase())
                        line("COLOCACAO: ${first.placing}")
                        line("Numeros: ${numbers.joinToString(" ", transform = ModerninhaPOSPrinterGenerateModerninhaTicketDataSearchBetNumbersText)}")
                        // Example: three numbers of 2.00 print 'Qtd:3x2,00', and the next line
                        // prints 'Total: R$ 6,00'.
                        line("Qtd:${numbers.size}x${decimalFormat.format(first.value)}")
                        line("Total: R$ ${decimalFormat.format(numbers.sumOf { it.value })}")
                    }
            }
            // The overall total is the API's amount for the bet, not a sum of the printed group
            // totals.
            totalGeral = BigDecimal.valueOf(searchBet.amount)
        } else {
            // Aposta enviada: sorteios selecionados e números da aposta
            bet?.dateAvailable?.forEach { dateAvailable ->
                dateAvailable.lotteries.forEach { lottery ->
                    lottery.details.filter { it.selected }.forEach { detail ->
                        boldLine("SORTEIO:")
                        // One line per selected detail, ending with the draw date as
                        // day/month/year; a new SimpleDateFormat is built each time.
                        line("${lottery.description} - ${detail.description} - ${SimpleDateFormat("dd/MM/yyyy", Locale("pt", "BR")).format(dateAvailable.date)}")
                    }
                }
            }
            // This branch does not sort, so groups keep groupBy's first-appearance order; a null
            // modality gives a key ending in 'null' and prints as MODALIDADE.
            bet?.numbers.orEmpty().groupBy { "${it.groupOrder}_${it.modality?.description}" }.values.forEach { modalityNumbers ->
                val first = modalityNumbers.first()
                line(String(ModerninhaPOSCommands.LINE_SEPARATOR, charset("ISO-8859-1")))
                boldLine(first.modality?.description?.uppercase() ?: "MODALIDADE")
                // placingText turns X and X-to-X placings into forms like '3P' or '1P AO 5P'.
                line("JOGO PRINCIPAL: ${placingText(first.placing, first.placingParameter1, first.placingParameter2)}")
                line("Numeros: ${modalityNumbers.joinToString(" ", transform = ModerninhaPOSPrinterGenerateModerninhaTicketDataBetNumbersText)}")
                line("Qtd:${modalityNumbers.size}x${decimalFormat.format(first.value)}")
                line("Total: R$ ${decimalFormat.format(modalityNumbers.sumOf { it.value })}")

                // Apostas secundárias (+ VALENDO)
                first.secondaryBets.forEachIndexed { index, secondaryBet ->
                    val title = if (index == 0) "+ VALENDO" else "+ VALENDO ${index + 1}"
                    // Secondary bets are taken from the group's first number only. Index 0 is
                    // titled '+ VALENDO' and index 1 '+ VALENDO 2', and so on.
                    boldLine("$title: ${secondaryBet.modality?.description?.uppercase() ?: ""} ${placingText(secondaryBet.placing, secondaryBet.placingParameter1, secondaryBet.placingParameter2)}")
                    // The same group numbers are printed again, formatted by the secondary-numbers
                    // transform.
                    line("Numeros: ${modalityNumbers.joinToString(" ", transform = ModerninhaPOSPrinterGenerateModerninhaTicketDataSecondaryNumbersText)}")
                    // The total is the secondary unit value times the group size, with a null
                    // value counted as zero, e.g. 1.50 × 4 numbers prints 6,00.
                    line("Total: R$ ${decimalFormat.format((secondaryBet.value ?: BigDecimal.ZERO) * BigDecimal(modalityNumbers.size))}")
                }
            }
            // Sums every sent response: two responses of 10.00 and 5.50 print 15,50, and an empty
            // list prints 0,00.
            totalGeral = allBetResponses.fold(BigDecimal.ZERO) { acc, response -> acc + response.amount }
        }

        // Total geral
        line(String(ModerninhaPOSCommands.LINE_SEPARATOR, charset("ISO-8859-1")))
        boldLine("TOTAL GERAL:")
        // Double height covers only the amount line and is reset right after it.
        output.write(ModerninhaPOSCommands.FONT_SIZE_DOUBLE_HEIGHT)
        boldLine("R$ ${decimalFormat.format(totalGeral)}")
        output.write(ModerninhaPOSCommands.FONT_SIZE_NORMAL)

        // PIN apenas na primeira impressão
        if (printCount == 0) {
            // The PIN is read from betResponse, so a searched bet with no betResponse prints no
            // PIN even when printCount is 0.
            betResponse?.qrCode?.let { pin ->
                boldLine("PIN:")
                output.write(ModerninhaPOSCommands.FONT_SIZE_DOUBLE_HEIGHT)
                boldLine(pin)
                output.write(ModerninhaPOSCommands.FONT_SIZE_NORMAL)
                line("USE ESSE PIN PARA RESGATAR SEU PREMIO!")
            }
        } else {
            // Any printCount other than zero, negatives included, prints this reprint notice
            // instead of the PIN.
            boldLine("ESTE BILHETE E PARA SIMPLES CONFERENCIA,")
            boldLine("NAO E VALIDO PARA RECLAMACAO DE PREMIO!")
        }

        // Rodapé
        output.write(ModerninhaPOSCommands.CRLF)
        boldLine("BOA SORTE!")
        line("Confira o resultado")
        // Validity comes from the first response, then from the seller's setting, and finally
        // defaults to 7 days.
        val validityDays = allBetResponses.firstOrNull()?.prizeExpirationDays ?: authenticatedSeller?.prizeExpirationDays ?: 7
        boldLine("PREMIO VALIDO POR $validityDays DIAS")
        // The paper feed is followed by the partial cut command, which closes the byte array.
        output.write(ModerninhaPOSCommands.FEED_PAPER_3)
        output.write(ModerninhaPOSCommands.CUT_PAPER_PARTIAL)
        return output.toByteArray()
    }

    /**
     * Gera os bytes ESC/POS do resultado da loteria
     */
    private fun generateResultPrintData(lotteryResult: LotteryResultsResponse, authenticatedSeller: AuthenticatedSeller?): ByteArray {
        // Builds the result slip in memory with the same line helper as the ticket, but with bold
        // toggled by hand.
        val output = ByteArrayOutputStream()
        val line = { text: String ->
            output.write(text.toByteArray(charset("ISO-8859-1")))
            output.write(ModerninhaPOSCommands.CRLF)
        }

        output.write(ModerninhaPOSCommands.ModerninhaInit.FULL_INIT)
        output.write(ModerninhaPOSCommands.ALIGN_CENTER)
        output.write(ModerninhaPOSCommands.BOLD_ON)
        output.write(ModerninhaPOSCommands.FONT_SIZE_DOUBLE)
        line("RESULTADOS")
        output.write(ModerninhaPOSCommands.FONT_SIZE_NORMAL)
        output.write(ModerninhaPOSCommands.BOLD_OFF)
        line(String(ModerninhaPOSCommands.LINE_SEPARATOR, charset("ISO-8859-1")))
        // Only the first 10 characters of the formatted date are kept.
        line("Data: ${formatDateTime(lotteryResult.date).take(10)}")
        line("Ponto: ${authenticatedSeller?.point ?: "N/A"}")
        line(String(ModerninhaPOSCommands.LINE_SEPARATOR, charset("ISO-8859-1")))
        output.write(ModerninhaPOSCommands.BOLD_ON)
        // A missing lottery name prints as LOTERIA.
        line(lotteryResult.lottery?.uppercase() ?: "LOTERIA")
        output.write(ModerninhaPOSCommands.BOLD_OFF)
        line("Lancado: ${lotteryResult.lotteryDetail ?: "N/A"}")
        line(String(ModerninhaPOSCommands.LINE_SEPARATOR, charset("ISO-8859-1")))

        val numbers = lotteryResult.lotteryResultsNumbers
        // A null list and an empty list both print the not-yet-drawn message.
        if (!numbers.isNullOrEmpty()) {
            line("NUMEROS SORTEADOS:")
            // Left alignment covers only the results table; center is restored afterwards for the
            // status line.
            output.write(ModerninhaPOSCommands.ALIGN_LEFT)
            numbers.sortedWith(ModerninhaPOSPrinterGenerateResultPrintDataPlaceComparator()).forEach { result ->
                val formattedNumber = result.number.toIntOrNull()?.let { String.format("%04d", it) } ?: result.number
                // Numeric results are zero-padded to four digits, e.g. '123' becomes '0123', and
                // non-numeric text prints unchanged. Place 1 then reads '1o:  0123   ' followed by
                // the animal name. The columns are 4 and 6 wide with no truncation, so longer
                // values push the rest of the row right.
                line(String.format(Locale.US, "%-4s %-6s %s", "${result.place}o:", formattedNumber, getAnimalName(result.number)))
            }
            output.write(ModerninhaPOSCommands.ALIGN_CENTER)
        } else {
            line("Numeros ainda nao foram sorteados")
        }
        // isProcessing picks the status word printed at the end.
        line("Status: ${if (lotteryResult.isProcessing) "PROCESSANDO" else "FINALIZADO"}")
        output.write(ModerninhaPOSCommands.FEED_PAPER_3)
        output.write(ModerninhaPOSCommands.CUT_PAPER_PARTIAL)
        return output.toByteArray()
    }
}

/**
 * PlaceX with param1 3 gives '3P', and PlaceXToX with 1 and 5 gives '1P AO 5P'. A missing
 * parameter falls back to the place description, and a null place gives an empty string.
 */
internal fun placingText(place: Place?, param1: Int?, param2: Int?): String = when {
    place == Place.PlaceX && param1 != null -> "${param1}P"
    place == Place.PlaceXToX && param1 != null && param2 != null -> "${param1}P AO ${param2}P"
    else -> place?.description ?: ""
}

// Valores dos bilhetes: 1.234,56
internal fun ticketDecimalFormat() = DecimalFormat("#,##0.00", DecimalFormatSymbols(Locale("pt", "BR")))
