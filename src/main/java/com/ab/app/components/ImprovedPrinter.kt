/*
 * Builds an ESC/POS byte stream for a bet ticket and sends it to a paired Bluetooth printer.
 * printTicket runs on the IO dispatcher and checks the adapter. It then asks detectBestPrinter for
 * a device and hands it to connectAndPrint, which opens a socket, writes the output of
 * generateImprovedTicketData in one call and closes it. The printer label that detectBestPrinter
 * builds is read again by connectAndPrint to pick the list of service UUIDs to try. Results reach
 * the caller as a Boolean, and a user notice runs on the Main dispatcher. formatDateTime renders
 * the ticket timestamp in the Sao Paulo time zone.
 */
package com.ab.app.components

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothSocket
import android.content.Context
import com.ab.app.dataClass.ABApi.BetResponse
import com.ab.app.dataClass.AuthenticatedSeller
import com.ab.app.dataClass.Bet
import com.ab.app.dataClass.Place
import java.io.ByteArrayOutputStream
import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Holds no state of its own, so one instance can serve any number of calls; each call finds the
 * printer and opens its socket again.
 */
class ImprovedPrinter {
    
    // UUIDs padrão para impressoras térmicas e POS
    companion object {
        /**
         * Tried in list order by connectAndPrint when the printer label contains "Térmica"; the
         * first UUID whose socket connects is used and the rest are skipped.
         */
        private val THERMAL_UUIDS = listOf(
            UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"), // Serial Port Profile (SPP)
            UUID.fromString("00001200-0000-1000-8000-00805F9B34FB"),
            UUID.fromString("00001124-0000-1000-8000-00805F9B34FB")  // HID Profile
        )
        
        /**
         * Used for every other label, including the generic third tier; it starts with the same
         * three UUIDs in the same order and adds two more at the end.
         */
        private val POS_UUIDS = listOf(
            UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"), // Serial Port Profile (SPP)
            UUID.fromString("00001200-0000-1000-8000-00805F9B34FB"),
            UUID.fromString("00001124-0000-1000-8000-00805F9B34FB"), // HID Profile
            UUID.fromString("0000110A-0000-1000-8000-00805F9B34FB"), // Audio Source
            UUID.fromString("0000110B-0000-1000-8000-00805F9B34FB")  // Audio Sink
        )
    }
    
    /**
     * Imprime o bilhete de aposta usando Bluetooth
     */
    suspend fun printTicket(
        context: Context,
        betResponse: BetResponse,
        sellerPoint: String?,
        bet: Bet?,
        authenticatedSeller: AuthenticatedSeller?,
        sellerLogin: String = "N/A",
        printCount: Int = 0,
        allBetResponses: List<BetResponse> = listOf(betResponse)
    ): Boolean {
        // The whole print path runs on the IO dispatcher because socket connect and the
        // three-second wait block the thread; each notice block is switched to Main before it
        // returns.
        return withContext(Dispatchers.IO) {
            try {
                // Null means the device has no Bluetooth hardware; a disabled adapter takes the
                // same early exit and returns false.
                val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
                if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled) {
                    // Aviso na thread principal: Bluetooth indisponível
                    withContext(Dispatchers.Main, ImprovedPrinterPrintTicketBluetoothDisabledToast(context))
                    return@withContext false
                }
                
                // Detecção inteligente de impressora
                val printer = detectBestPrinter(bluetoothAdapter)
                
                // Null covers two cases: no paired device name matched any tier, or reading the
                // paired devices threw SecurityException.
                if (printer == null) {
                    // Aviso na thread principal: nenhuma impressora
                    withContext(Dispatchers.Main, ImprovedPrinterPrintTicketNoPrinterToast(context))
                    return@withContext false
                }
                
                // Tentar conectar e imprimir
                val success = connectAndPrint(printer, betResponse, sellerPoint, bet, authenticatedSeller, sellerLogin, printCount, allBetResponses)
                
                // Resultado informado na thread principal
                withContext(Dispatchers.Main, ImprovedPrinterPrintTicketResultToast(success, context))
                
                // The result notice has already run by this point whether success is true or
                // false; the Boolean is what the caller gets.
                success
            } catch (e: Exception) {
                // Any exception that escapes the steps above is turned into a notice and a false
                // result, so callers never see it thrown.
                withContext(Dispatchers.Main, ImprovedPrinterPrintTicketErrorToast(context, e))
                false
            }
        }
    }
    
    /**
     * Detecção inteligente de impressoras
     */
    private fun detectBestPrinter(bluetoothAdapter: BluetoothAdapter): PrinterDevice? {
        // Checks three tiers in order and returns the first matching device of the first tier that
        // has any match. Within a tier the pick follows the iteration order of the bonded set, so
        // with two matching printers the code does not control which one is chosen. A null name
        // becomes an empty string and matches nothing.
        return try {
            val pairedDevices = bluetoothAdapter.bondedDevices
            
            // Priorizar impressoras térmicas conhecidas
            val thermalPrinters = pairedDevices.filter { device ->
                val name = device.name?.uppercase() ?: ""
                // Matches are plain substrings of the uppercased name, so short fragments hit
                // longer words: a device named "Impressora 58mm" uppercases to "IMPRESSORA 58MM",
                // which contains "IMP" and lands in this tier.
                name.contains("THERMAL") || 
                name.contains("RECEIPT") || 
                name.contains("BIXOLON") || 
                name.contains("XPRINTER") ||
                name.contains("RONGTA") ||
                name.contains("CUSTOM") ||
                name.contains("SEWOO") ||
                name.contains("MPT") ||
                name.contains("RP80") ||
                name.contains("RP83") ||
                name.contains("RP326") ||
                name.contains("RP400") ||
                name.contains("TM-P20") ||
                name.contains("TM-P60") ||
                name.contains("TM-P80") ||
                name.contains("CT-S310") ||
                name.contains("CT-S2000") ||
                name.contains("IMP")
            }
            
            if (thermalPrinters.isNotEmpty()) {
                val printer = thermalPrinters.first()
                // This label contains "Térmica", which is exactly what connectAndPrint checks to
                // choose THERMAL_UUIDS.
                return PrinterDevice(printer, "Impressora Térmica", printer.address)
            }
            
            // Priorizar impressoras POS
            val posPrinters = pairedDevices.filter { device ->
                val name = device.name?.uppercase() ?: ""
                // && binds tighter than ||, so each of the last two terms needs its brand fragment
                // and no letter L anywhere in the name; a name that fails that rule can still
                // match in the third tier.
                name.contains("POS") || 
                name.contains("SUNMI") || 
                name.contains("TSP") || 
                name.contains("STAR") || 
                name.contains("ZEBRA") ||
                name.contains("EPSON") && !name.contains("L") ||
                name.contains("CITIZEN") && !name.contains("L")
            }
            
            if (posPrinters.isNotEmpty()) {
                val printer = posPrinters.first()
                // The label has no "Térmica", so connectAndPrint falls back to POS_UUIDS for this
                // device.
                return PrinterDevice(printer, "Impressora POS", printer.address)
            }
            
            // Fallback para outras impressoras
            val otherPrinters = pairedDevices.filter { device ->
                val name = device.name?.uppercase() ?: ""
                // Reached only when neither earlier tier matched; for example a name with a brand
                // fragment from tier two that also contains an L is picked up here.
                name.contains("PRINT") || 
                name.contains("EPSON") || 
                name.contains("CITIZEN") || 
                name.contains("HP") || 
                name.contains("CANON") ||
                name.contains("SAMSUNG")
            }
            
            if (otherPrinters.isNotEmpty()) {
                val printer = otherPrinters.first()
                return PrinterDevice(printer, "Impressora", printer.address)
            }
            
            // An empty bonded set, or one where no name matches, ends here.
            null
        } catch (e: SecurityException) {
            // Raised when the app lacks Bluetooth permission to read bonded devices or names;
            // printTicket then reports it as no printer found.
            null
        }
    }
    
    /**
     * Conecta e imprime no dispositivo
     */
    private fun connectAndPrint(
        printerDevice: PrinterDevice,
        betResponse: BetResponse,
        sellerPoint: String?,
        bet: Bet?,
        authenticatedSeller: AuthenticatedSeller?,
        sellerLogin: String,
        printCount: Int,
        allBetResponses: List<BetResponse>
    ): Boolean {
        // Declared outside the try so the outer catch can close whatever socket is open when
        // writing fails.
        var socket: BluetoothSocket? = null
        try {
    
            // Escolher UUIDs baseado no tipo de impressora
            val uuids = if (printerDevice.name.contains("Térmica")) THERMAL_UUIDS else POS_UUIDS
            
            var connected = false
            // Each attempt blocks in connect; a failure closes that socket and clears the variable
            // so the next UUID starts clean and the fallback check sees no open socket.
            for (uuid in uuids) {
                try {
                    socket = printerDevice.device.createRfcommSocketToServiceRecord(uuid)
                    socket.connect()
                    connected = true
                    break
                } catch (e: Exception) {
                    socket?.close()
                    socket = null
                }
            }
            
            // Runs only after every UUID failed. The channel-1 method is looked up by name, so if
            // the device class lacks it, getMethod throws and connected stays false.
            if (!connected) {
                // Fallback via reflexão (createRfcommSocket no canal 1)
                try {
                    val method = printerDevice.device.javaClass.getMethod("createRfcommSocket", Int::class.java)
                    socket = method.invoke(printerDevice.device, 1) as BluetoothSocket
                    socket.connect()
                    connected = true
                } catch (e: Exception) {
                    socket?.close()
                    socket = null
                }
            }
            
            // Neither the UUID loop nor the reflection attempt produced a connection, so nothing
            // is sent.
            if (!connected) {
                return false
            }
            
            // Whenever connected is true the socket was assigned just before, so this check always
            // passes here.
            if (socket != null) {
                val outputStream = socket.outputStream
                
                // Gerar dados de impressão usando o formato melhorado
                val printData = generateImprovedTicketData(betResponse, sellerPoint, bet, authenticatedSeller, sellerLogin, printCount, allBetResponses)
                
                // Enviar dados para impressora
                outputStream.write(printData)
                // The whole ticket goes out in a single write, then the thread sleeps three
                // seconds before the socket is closed, so each successful print blocks for at
                // least that long.
                outputStream.flush()
                
                // Aguardar conclusão da impressão
                Thread.sleep(3000)
                
                socket.close()
            }
            // True means the bytes were written and flushed, not that the printer confirmed the
            // paper came out.
            return true
        } catch (e: Exception) {
            // Covers failures while writing, flushing or sleeping, including an interrupted sleep;
            // the socket is closed and the caller gets false.
            socket?.close()
            return false
        }
    }
    
    /**
     * Gera os bytes ESC/POS do bilhete
     */
    private fun generateImprovedTicketData(
        betResponse: BetResponse,
        sellerPoint: String?,
        bet: Bet?,
        authenticatedSeller: AuthenticatedSeller?,
        sellerLogin: String,
        printCount: Int,
        allBetResponses: List<BetResponse>
    ): ByteArray {
        // The ticket is built in memory first so the socket gets one complete buffer, and so the
        // catch below can discard partial output with reset.
        val output = ByteArrayOutputStream()
        
        try {
            // Fixed value, so the init and charset commands are the same whatever printer
            // detectBestPrinter found.
            val printerName = "Generic"
            
            // Configurações específicas por tipo de impressora
            output.write(ESCPOSCommands.getInitCommandsForPrinter(printerName))
            output.write(ESCPOSCommands.getCharsetCommandsForPrinter(printerName))
            
            // Título principal
            output.write(ESCPOSCommands.ALIGN_CENTER)
            output.write(ESCPOSCommands.BOLD_ON)
            output.write(ESCPOSCommands.FONT_SIZE_DOUBLE)
            // Text is encoded as ISO-8859-1, where characters outside Latin-1 become '?', which is
            // why the fixed ticket strings avoid accents beyond that range.
            output.write("LOTO EXEMPLO".toByteArray(Charsets.ISO_8859_1))
            output.write(ESCPOSCommands.CRLF)
            output.write(ESCPOSCommands.FONT_SIZE_NORMAL)
            output.write(ESCPOSCommands.BOLD_OFF)
            output.write(ESCPOSCommands.CRLF)
            
            // Data formatada
            val formattedDate = formatDateTime(betResponse.betDateTimePersisted)
            
            // ESC/POS alignment stays in effect until changed, and no other alignment is sent
            // later, so the rest of the ticket prints centered.
            output.write(ESCPOSCommands.ALIGN_CENTER)
            
            // Linha tracejada
            output.write(ESCPOSCommands.LINE_SEPARATOR_THICK)
            
            output.write(ESCPOSCommands.CRLF)

            output.write("Data: $formattedDate".toByteArray(Charsets.ISO_8859_1))
            output.write(ESCPOSCommands.CRLF)
            // Prefers the authenticated seller's point, then the sellerPoint argument, then "N/A".
            output.write("Ponto: ${authenticatedSeller?.point ?: sellerPoint ?: "N/A"}".toByteArray(Charsets.ISO_8859_1))
            output.write(ESCPOSCommands.CRLF)
            output.write(ESCPOSCommands.LINE_SEPARATOR_THICK)
            output.write(ESCPOSCommands.CRLF)
            
            // Bilhete NSU
            output.write(ESCPOSCommands.CRLF)
            output.write(ESCPOSCommands.BOLD_ON)
            output.write("BILHETE: ${betResponse.nsu ?: "N/A"}".toByteArray(Charsets.ISO_8859_1))
            output.write(ESCPOSCommands.CRLF)
            output.write(ESCPOSCommands.BOLD_OFF)
            output.write(ESCPOSCommands.CRLF)

            // Sorteio sendo jogado
            if(bet != null && bet.dateAvailable != null) {
                // Keeps dates with at least one selected detail, then lotteries with one, then
                // prints a separate SORTEIO block for each selected detail. For example, one date
                // with one lottery and two selected details gives two blocks.
                bet.dateAvailable.filter { availableDate ->
                    availableDate.lotteries.any { lottery ->
                        lottery.details.any { lotteryDetail -> lotteryDetail.selected == true }
                    }
                }.forEach { availableDate ->
                    availableDate.lotteries.filter { lottery ->
                        // Só incluir loterias que têm pelo menos um detail selecionado
                        lottery.details.any { it.selected }
                    }.forEach { lottery ->
                        lottery.details.filter { it.selected }.forEach { detail -> 
                            // Título do sorteio
                            output.write(ESCPOSCommands.BOLD_ON)
                            output.write("SORTEIO:".toByteArray(Charsets.ISO_8859_1))
                            output.write(ESCPOSCommands.CRLF)
                            output.write(ESCPOSCommands.BOLD_OFF)
                            // The draw date is formatted with the device's default locale and time
                            // zone, not the Sao Paulo zone that formatDateTime uses.
                            val drawLine = "${lottery.description} - ${detail.description} - ${SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(availableDate.date)}"
                            output.write(drawLine.toByteArray(Charsets.ISO_8859_1))
                            output.write(ESCPOSCommands.CRLF)
                        }
                    }
                }
            }

            // Detalhes da aposta - organizados por modalidade
            if (bet != null && bet.numbers != null && bet.numbers.isNotEmpty()) {
                // Agrupar números por modalidade
                val numbersByModality = bet.numbers.groupBy { number -> 
                    "${number.modality?.description}_${number.groupOrder}" 
                }
                
                // groupBy keeps groups in order of first appearance. The key joins description and
                // group order, so "Milhar" with order 1 and with order 2 form two groups, and a
                // missing modality yields the key "null_1".
                numbersByModality.values.forEach { modalityNumbers ->
                    val firstNumber = modalityNumbers.firstOrNull()
                    // When the description is null, the title falls back to "MODALIDADE".
                    val modalityName = firstNumber?.modality?.description
                    
                    // Linha separadora antes de cada modalidade
                    output.write(ESCPOSCommands.CRLF)
                    output.write(ESCPOSCommands.LINE_SEPARATOR)
                    output.write(ESCPOSCommands.CRLF)
                    
                    // Título da modalidade - centralizado
                    output.write(ESCPOSCommands.ALIGN_CENTER)
                    output.write(ESCPOSCommands.BOLD_ON)
                    output.write((modalityName?.uppercase() ?: "MODALIDADE").toByteArray(Charsets.ISO_8859_1))
                    output.write(ESCPOSCommands.CRLF)
                    output.write(ESCPOSCommands.BOLD_OFF)
                    
                    // Jogo Principal
                    val placing = modalityNumbers.firstOrNull()?.placing
                    // With no placing on the group's first number, the group prints only its
                    // separators and title, with no numbers, quantity or total.
                    if (placing != null) {
                        val placingText = when (placing) {
                            // A first-parameter value of 3 prints "3P"; without it the placing's
                            // own description is used.
                            Place.PlaceX -> {
                                val param1 = modalityNumbers.firstOrNull()?.placingParameter1
                                if (param1 != null) {
                                    "${param1}P"
                                } else {
                                    placing.description
                                }
                            }
                            // Parameters 1 and 5 print "1P AO 5P"; both must be present or the
                            // description is used.
                            Place.PlaceXToX -> {
                                val param1 = modalityNumbers.firstOrNull()?.placingParameter1
                                val param2 = modalityNumbers.firstOrNull()?.placingParameter2
                                if (param1 != null && param2 != null) {
                                    "${param1}P AO ${param2}P"
                                } else {
                                    placing.description
                                }
                            }
                            else -> {
                                placing.description
                            }
                        }
                        
                        output.write("JOGO PRINCIPAL: $placingText".toByteArray(Charsets.ISO_8859_1))
                        output.write(ESCPOSCommands.CRLF)
                        
                        // Números apostados
                        val numbersText = modalityNumbers.joinToString(" ", transform = ImprovedPrinterGenerateImprovedTicketDataNumbersText)
                        output.write("Numeros: $numbersText".toByteArray(Charsets.ISO_8859_1))
                        output.write(ESCPOSCommands.CRLF)
                        
                        // The pattern always shows two decimals with Brazilian separators, so
                        // 1234.5 prints as "1.234,50".
                        val symbols = DecimalFormatSymbols(Locale("pt", "BR"))
                        symbols.groupingSeparator = '.'
                        symbols.decimalSeparator = ','
                        val decimalFormat = DecimalFormat("#,##0.00", symbols)
                        
                        // Calcular valor total do principal
                        val mainTotal = modalityNumbers.sumOf { it.value?.toDouble() ?: 0.0 }
                        // The quantity counts the numbers in the group, while the unit value comes
                        // from the first number alone.
                        val mainQuantity = modalityNumbers.size
                        // For values 2.00 and 3.00 the line reads "Qtd:2x2,00" while the total
                        // below reads "R$ 5,00", because the total sums every value and treats
                        // null as zero.
                        val mainUnitValue = modalityNumbers.firstOrNull()?.value?.toDouble() ?: 0.0
                        
                        // Quantidade e valor individual
                        output.write("Qtd:${mainQuantity}x${decimalFormat.format(mainUnitValue)}".toByteArray(Charsets.ISO_8859_1))
                        output.write(ESCPOSCommands.CRLF)
                        
                        // Mostrar apenas o total final
                        output.write("Total: R$ ${decimalFormat.format(mainTotal)}".toByteArray(Charsets.ISO_8859_1))
                        output.write(ESCPOSCommands.CRLF)
                    }
                    
                    output.write(ESCPOSCommands.LINE_SEPARATOR)
                    output.write(ESCPOSCommands.CRLF)
                }
            }
            
            // Total geral
            output.write(ESCPOSCommands.CRLF)
            output.write(ESCPOSCommands.ALIGN_CENTER)
            output.write(ESCPOSCommands.BOLD_ON)
            output.write("TOTAL GERAL:".toByteArray(Charsets.ISO_8859_1))
            output.write(ESCPOSCommands.CRLF)
            
            // Same separators and pattern as the per-modality format, so every amount on the
            // ticket uses one style.
            val symbols = DecimalFormatSymbols(Locale("pt", "BR"))
            symbols.groupingSeparator = '.'
            symbols.decimalSeparator = ','
            val decimalFormat = DecimalFormat("#,##0.00", symbols)
            
            // Somar todos os amounts dos BetResponses
            val totalGeral = allBetResponses.fold(BigDecimal.ZERO) { acc, response -> 
                acc + (response.amount ?: BigDecimal.ZERO)
            }
            
            // Exibir o total geral com destaque
            output.write(ESCPOSCommands.FONT_SIZE_DOUBLE_HEIGHT)
            // Amounts are summed as BigDecimal with null counted as zero, then converted to Double
            // only for formatting; 10.00 plus 5.50 prints "R$ 15,50". With the default argument
            // this is just betResponse.amount.
            output.write("R$ ${decimalFormat.format(totalGeral.toDouble())}".toByteArray(Charsets.ISO_8859_1))
            output.write(ESCPOSCommands.CRLF)
            output.write(ESCPOSCommands.FONT_SIZE_NORMAL)
            output.write(ESCPOSCommands.BOLD_OFF)
            // Only printCount 0 prints the PIN section; any other value, including a negative one,
            // prints the reprint notice instead.
            output.write(ESCPOSCommands.CRLF)
            
            // PIN apenas na primeira impressão
            if(printCount == 0) {
                
                // PIN do bilhete (qrCode)
                val pin = betResponse.qrCode
                // A null qrCode leaves this section empty, and no reprint notice replaces it.
                if (pin != null) {
                    output.write(ESCPOSCommands.CRLF)
                    output.write(ESCPOSCommands.ALIGN_CENTER)
                    output.write(ESCPOSCommands.BOLD_ON)
                    output.write("PIN:".toByteArray(Charsets.ISO_8859_1))
                    output.write(ESCPOSCommands.CRLF)
                    output.write(ESCPOSCommands.FONT_SIZE_DOUBLE_HEIGHT)
                    output.write(pin.toByteArray(Charsets.ISO_8859_1))
                    output.write(ESCPOSCommands.CRLF)
                    output.write(ESCPOSCommands.FONT_SIZE_NORMAL)
                    output.write(ESCPOSCommands.BOLD_OFF)
                    output.write(ESCPOSCommands.CRLF)
                    output.write("USE ESSE PIN PARA RESGATAR SEU PREMIO!".toByteArray(Charsets.ISO_8859_1))
                    output.write(ESCPOSCommands.CRLF)
                }

            } else {
                // Aviso
                output.write(ESCPOSCommands.CRLF)
                output.write(ESCPOSCommands.ALIGN_CENTER)
                output.write(ESCPOSCommands.BOLD_ON)
                // Printed on every reprint instead of the PIN, so only the first printout shows
                // the code.
                output.write("ESTE BILHETE E PARA SIMPLES CONFERENCIA,".toByteArray(Charsets.ISO_8859_1))
                output.write(ESCPOSCommands.CRLF)
                output.write("NAO E VALIDO PARA RECLAMACAO DE PREMIO!".toByteArray(Charsets.ISO_8859_1))
                output.write(ESCPOSCommands.CRLF)
                output.write(ESCPOSCommands.BOLD_OFF)
                output.write(ESCPOSCommands.CRLF)

            }
            
            // Rodapé
            output.write(ESCPOSCommands.ALIGN_CENTER)
            output.write(ESCPOSCommands.BOLD_ON)
            output.write("BOA SORTE!".toByteArray(Charsets.ISO_8859_1))
            output.write(ESCPOSCommands.CRLF)
            output.write(ESCPOSCommands.BOLD_OFF)
            output.write("Confira o resultado".toByteArray(Charsets.ISO_8859_1))
            output.write(ESCPOSCommands.CRLF)
            output.write(ESCPOSCommands.BOLD_ON)
            // Taken from the first response only, defaulting to 7 when that value is absent or the
            // list is empty.
            val validityDays = allBetResponses.firstOrNull()?.prizeExpirationDays ?: 7
            output.write("PREMIO VALIDO POR ${validityDays} DIAS".toByteArray(Charsets.ISO_8859_1))
            output.write(ESCPOSCommands.CRLF)
            output.write(ESCPOSCommands.BOLD_OFF)
            output.write(ESCPOSCommands.CRLF)
            
            // Avanço e corte do papel
            output.write(ESCPOSCommands.CRLF)
            output.write(ESCPOSCommands.CRLF)
            output.write(ESCPOSCommands.CRLF)
            // Three line feeds push the last text past the cutter before the cut command is sent.
            output.write(ESCPOSCommands.CUT_PAPER)
            
            return output.toByteArray()
            
        } catch (e: Exception) {
            // Em caso de erro, gerar um formato básico
            output.reset()
            // Any exception during building drops the partial bytes and sends only a reset, one
            // error line and a cut, so connectAndPrint still has bytes to send.
            output.write(ESCPOSCommands.INIT)
            output.write("ERRO NA FORMATACAO DO BILHETE".toByteArray(Charsets.ISO_8859_1))
            output.write(ESCPOSCommands.CRLF)
            output.write(ESCPOSCommands.CUT_PAPER)
            return output.toByteArray()
        }
    }
}

// Data de yyyy-MM-dd'T'HH:mm:ss para dd/MM/yyyy HH:mm:ss (horário de Brasília); sem data, a hora atual
internal fun formatDateTime(dateTime: String?): String {
    // Parsing and printing use the same zone, so the wall-clock time is unchanged and the input is
    // read as Sao Paulo local time.
    return try {
        if (dateTime != null) {
            val inputFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale("pt", "BR"))
            inputFormat.timeZone = TimeZone.getTimeZone("America/Sao_Paulo") // Timezone de Brasília
            // parse reads from the start of the text and ignores anything after the seconds, such
            // as fractions or a zone suffix. Text that does not fit the pattern throws, so the
            // catch prints the current time, not the raw string.
            val date = inputFormat.parse(dateTime)
            val outputFormat = SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale("pt", "BR"))
            outputFormat.timeZone = TimeZone.getTimeZone("America/Sao_Paulo") // Timezone de Brasília
            date?.let { outputFormat.format(it) } ?: dateTime
        } else {
            val currentDate = Date()
            val outputFormat = SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale("pt", "BR"))
            outputFormat.timeZone = TimeZone.getTimeZone("America/Sao_Paulo") // Timezone de Brasília
            outputFormat.format(currentDate)
        }
    } catch (e: Exception) {
        // Also reached on a parse error, so a bad timestamp shows the print time instead of
        // failing the ticket.
        val currentDate = Date()
        val outputFormat = SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale("pt", "BR"))
        outputFormat.timeZone = TimeZone.getTimeZone("America/Sao_Paulo") // Timezone de Brasília
        outputFormat.format(currentDate)
    }
}
