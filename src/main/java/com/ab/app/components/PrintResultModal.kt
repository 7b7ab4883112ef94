/*
 * Shows a lottery result in a dialog and lets the user print it or share it as an image. The
 * dialog reads the logged-in seller from AuthViewModel and passes it, with the result, to the
 * preview card and to each output path. Printing picks a path from the seller's printerType and
 * falls back to a paired Bluetooth printer when that path returns false. The Woyou path drives the
 * service through reflection, the Bluetooth path sends an ESC/POS text stream, and the Moderninha
 * path delegates to ModerninhaPOSPrinter. The four layouts built here share the same date
 * conversion, four-digit padding and getAnimalName mapping.
 */
package com.ab.app.components

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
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
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.core.content.FileProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ab.app.dataClass.ABApi.LotteryResultsResponse
import com.ab.app.dataClass.AuthenticatedSeller
import com.ab.app.viewModel.AuthViewModel
import com.ab.app.printer.WoyouPrinter
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import woyou.aidlservice.jiuiv5.ICallback
import woyou.aidlservice.jiuiv5.IWoyouService

// Modal para impressão de resultado
@Composable
fun PrintResultModal(
    lotteryResult: LotteryResultsResponse,
    onDismiss: () -> Unit
) {
    val context = LocalContext.current
    val scrollState = rememberScrollState()
    val coroutineScope = rememberCoroutineScope()
    // viewModel() returns the AuthViewModel of the nearest ViewModelStoreOwner, so the seller here
    // is whatever that owner already holds. collectAsState recomposes the dialog whenever
    // authenticatedSeller emits. The value may be null, and the code below then falls back to
    // "N/A" for the point and "Chinesa" for the printer type.
    val authViewModel: AuthViewModel = viewModel()
    val authenticatedSeller by authViewModel.authenticatedSeller.collectAsState()
    
    // Back press dismisses through onDismiss, but taps outside the card are ignored, so only back
    // or the Fechar button close it. usePlatformDefaultWidth = false lets the card span the screen
    // minus its 16dp padding.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false,
            decorFitsSystemWindows = false
        )
    ) {
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            colors = CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.surface
            ),
            elevation = CardDefaults.cardElevation(
                defaultElevation = 8.dp
            )
        ) {
            // The column scrolls because the preview grows with the number of drawn results and
            // can exceed the screen height.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(scrollState)
                    .padding(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The preview receives the same result and seller as the print and share paths, so
                // what is shown matches what is sent.
                ResultPreviewCard(
                    lotteryResult = lotteryResult,
                    authenticatedSeller = authenticatedSeller
                )
                Spacer(Modifier.height(16.dp))
                // The print job runs in the coroutine scope remembered by this composition, so it
                // is tied to the dialog's lifetime.
                Button(
                    onClick = {
                        coroutineScope.launch {
                            // Começa pela impressora do vendedor; depois a Moderninha e por fim o Bluetooth
                            val printerType = authenticatedSeller?.printerType ?: "Chinesa"
                            // Printer choice: a null seller or printerType becomes "Chinesa",
                            // which, like any unlisted value, yields false and goes straight to
                            // Bluetooth. "Woyou" tries Woyou and, through the short-circuit ||,
                            // tries Moderninha only when Woyou returns false. "Moderninha" tries
                            // only Moderninha.
                            val printed = when (printerType) {
                                "Woyou" -> printResultWithWoyou(context, lotteryResult, authenticatedSeller) ||
                                    printResultWithModerninhaPOS(context, lotteryResult, authenticatedSeller)
                                "Moderninha" -> printResultWithModerninhaPOS(context, lotteryResult, authenticatedSeller)
                                else -> false
                            }
                            // The Bluetooth fallback's Boolean is dropped here, so nothing further
                            // happens after it whether it succeeds or not.
                            if (!printed) {
                                printResultWithBluetoothFallback(context, lotteryResult, authenticatedSeller)
                            }
                        }
                    },
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Text("Imprimir")
                }
                Spacer(Modifier.height(8.dp))
                // shareResult moves the drawing and file work to Dispatchers.IO itself and reports
                // errors with a Toast, so no value comes back to this button.
                Button(
                    onClick = {
                        coroutineScope.launch {
                            shareResult(context, lotteryResult, authenticatedSeller)
                        }
                    },
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Text("Compartilhar")
                }
                Spacer(Modifier.height(8.dp))
                // Closing calls the same onDismiss as a back press. The dialog has no state of its
                // own to reset.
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

/**
 * Renders the on-screen preview: a header, a bordered box with date and seller point, a box with
 * lottery name and launch detail, the drawn numbers sorted by place, and a status badge. The
 * Woyou, Bluetooth and bitmap layouts repeat the same fields and fallbacks, so a change to what is
 * shown usually needs matching edits in those three functions.
 */
@Composable
private fun ResultPreviewCard(
    lotteryResult: LotteryResultsResponse,
    authenticatedSeller: AuthenticatedSeller?
) {
    // The hardcoded beige background and black text keep the preview looking the same whatever the
    // app theme.
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = Color(0xFFFFF8DC)), // Fundo bege claro
        elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Only the preview shows the logo image; the printed slips and the shared bitmap write
            // RALPH as text instead.
            Image(
                painter = painterResource(id = com.ab.app.R.drawable.ralph_dark),
                contentDescription = "Logo",
                modifier = Modifier
                    .height(50.dp)
                    .padding(bottom = 8.dp)
            )
            Spacer(Modifier.height(8.dp))
            Text(
                text = "Resultados",
                color = Color.Black,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
            Spacer(Modifier.height(8.dp))
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .border(1.dp, Color.Black, RoundedCornerShape(8.dp))
                    .padding(12.dp),
                contentAlignment = Alignment.TopStart
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = "Data:",
                            modifier = Modifier.padding(end = 4.dp),
                            color = Color.Black,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold
                        )
                        
                        // Formatar data de yyyy-MM-dd'T'HH:mm:ss para dd/MM/yyyy
                        val formattedDate = try {
                            // Parser and formatter share the Sao Paulo zone, so the calendar day
                            // of the input is kept: a value shaped yyyy-MM-ddTHH:mm:ss comes out
                            // as dd/MM/yyyy. SimpleDateFormat.parse(String) reads only the leading
                            // part it matches, so trailing fractional seconds or an offset do not
                            // make it fail.
                            val inputFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale("pt", "BR"))
                            inputFormat.timeZone = TimeZone.getTimeZone("America/Sao_Paulo")
                            val date = inputFormat.parse(lotteryResult.date)
                            val outputFormat = SimpleDateFormat("dd/MM/yyyy", Locale("pt", "BR"))
                            outputFormat.timeZone = TimeZone.getTimeZone("America/Sao_Paulo")
                            date?.let { outputFormat.format(it) } ?: lotteryResult.date
                        } catch (e: Exception) {
                            // Any parse failure shows the raw server string instead of hiding the
                            // date.
                            lotteryResult.date
                        }
                        
                        Text(
                            text = formattedDate, 
                            color = Color.Black, 
                            fontSize = 14.sp
                        )
                    }
                    Spacer(Modifier.height(8.dp))
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = "Ponto:",
                            modifier = Modifier.padding(end = 4.dp),
                            color = Color.Black,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold
                        )
                        // A null seller or a null point shows "N/A".
                        Text(
                            text = authenticatedSeller?.point ?: "N/A", 
                            color = Color.Black, 
                            fontSize = 14.sp
                        )
                    }
                }
            }
            
            Spacer(Modifier.height(12.dp))
            
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .border(1.dp, Color.Black, RoundedCornerShape(8.dp))
                    .padding(12.dp),
                contentAlignment = Alignment.Center
            ) {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    modifier = Modifier.fillMaxWidth()
                ) {
                    // A missing lottery name falls back to the placeholder "LOTERIA".
                    val lotteryName = lotteryResult.lottery?.uppercase() ?: "LOTERIA"
                    Text(
                        text = lotteryName,
                        color = Color.Black,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier.fillMaxWidth(),
                        textAlign = TextAlign.Center
                    )
                    Spacer(Modifier.height(4.dp))
                    Text(
                        text = "Lançado: ${lotteryResult.lotteryDetail ?: "Horário não informado"}",
                        color = Color.Black,
                        fontSize = 12.sp,
                        modifier = Modifier.fillMaxWidth(),
                        textAlign = TextAlign.Center
                    )
                }
            }
            
            Spacer(Modifier.height(12.dp))
            
            // Null and empty lists are treated alike and both show the not-yet-drawn message from
            // the else branch.
            if (!lotteryResult.lotteryResultsNumbers.isNullOrEmpty()) {
                Text(
                    text = "NÚMEROS SORTEADOS:",
                    color = Color.Black,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.fillMaxWidth(),
                    textAlign = TextAlign.Center
                )
                Spacer(Modifier.height(8.dp))
                
                // Rows are ordered by place, whatever order the list arrives in.
                lotteryResult.lotteryResultsNumbers?.sortedBy { it.place }?.forEach { result ->
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Posição alinhada à direita e com tamanho fixo
                        Text(
                            text = "${result.place}º:",
                            color = Color.Black,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold,
                            modifier = Modifier.width(36.dp),
                            textAlign = TextAlign.End
                        )
                        Spacer(Modifier.width(8.dp))
                        
                        // Número em destaque centralizado
                        Box(
                            modifier = Modifier
                                .width(72.dp)
                                .background(Color.Black, RoundedCornerShape(4.dp))
                                .padding(vertical = 6.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            val formattedNumber = try {
                                // Text that is not an Int becomes 0 and shows as "0000". "7" shows
                                // as "0007", while a value longer than four digits, such as
                                // "12345", is shown whole, not cut.
                                val num = result.number.toIntOrNull() ?: 0
                                String.format("%04d", num)
                            } catch (e: Exception) {
                                // Fallback para garantir 4 dígitos
                                result.number.take(4).padStart(4, '0')
                            }
                            Text(
                                text = formattedNumber,
                                color = Color.White,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }
                        
                        // Nome do animal
                        Text(
                            text = " - ${getAnimalName(result.number)}",
                            color = Color.Black,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Normal,
                            modifier = Modifier
                                .padding(start = 8.dp)
                                .weight(1f)
                        )
                    }
                }
            } else {
                Text(
                    text = "Números ainda não foram sorteados",
                    color = Color.Black,
                    fontSize = 12.sp,
                    modifier = Modifier.fillMaxWidth(),
                    textAlign = TextAlign.Center
                )
            }
            
            Spacer(Modifier.height(16.dp))
            
            // Status badge
            Card(
                colors = CardDefaults.cardColors(
                    containerColor = if (lotteryResult.isProcessing) Color(0xFFFFA500) else Color(0xFF4CAF50)
                ),
                shape = RoundedCornerShape(8.dp)
            ) {
                // The badge is orange with PROCESSANDO while isProcessing is true and green with
                // FINALIZADO otherwise. The other three layouts print the same two words.
                Text(
                    text = if (lotteryResult.isProcessing) "PROCESSANDO" else "FINALIZADO",
                    color = Color.White,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)
                )
            }
            
            Spacer(Modifier.height(40.dp))
        }
    }
}

// Função para obter o nome do animal baseado no número
internal fun getAnimalName(number: String): String {
    // Only the last two digits matter: 0 maps to group 25, and 1 to 99 map to groups of four
    // through (n - 1) / 4 + 1. Example: "1234" gives 34, (34 - 1) / 4 + 1 = 9, Cobra. "0100" gives
    // 0, group 25, Vaca. "05" gives 5, (5 - 1) / 4 + 1 = 2, Águia.
    return try {
        // Text that is not an Int, including values outside the Int range, returns an empty name,
        // so callers show only the dash or the padded number.
        val num = number.toIntOrNull() ?: return ""
        // Usar apenas os últimos 2 dígitos para determinar o animal
        val lastTwoDigits = num % 100
        // A negative input keeps its sign through %. For example, "-3" gives -3 and (-4) / 4 + 1 =
        // 0, which matches no branch and returns an empty string.
        val animalNumber = if (lastTwoDigits == 0) 25 else (lastTwoDigits - 1) / 4 + 1
        
        // The twenty-five names follow the group number in order. Reordering them changes which
        // numbers map to which animal on every layout.
        when (animalNumber) {
            1 -> "Avestruz"
            2 -> "Águia"
            3 -> "Burro"
            4 -> "Borboleta"
            5 -> "Cachorro"
            6 -> "Cabra"
            7 -> "Carneiro"
            8 -> "Camelo"
            9 -> "Cobra"
            10 -> "Coelho"
            11 -> "Cavalo"
            12 -> "Elefante"
            13 -> "Galo"
            14 -> "Gato"
            15 -> "Jacaré"
            16 -> "Leão"
            17 -> "Macaco"
            18 -> "Porco"
            19 -> "Pavão"
            20 -> "Peru"
            21 -> "Touro"
            22 -> "Tigre"
            23 -> "Urso"
            24 -> "Veado"
            25 -> "Vaca"
            else -> ""
        }
    } catch (e: Exception) {
        ""
    }
}

// Funções de impressão
private suspend fun printResultWithWoyou(
    context: Context,
    lotteryResult: LotteryResultsResponse,
    authenticatedSeller: AuthenticatedSeller?
): Boolean {
    // Runs on Dispatchers.IO so the blocking Thread.sleep and the service calls stay off the main
    // thread. The result is whatever printWoyouResult returns, or false after an error is shown on
    // the main thread when anything here throws.
    return withContext(Dispatchers.IO) {
        try {
            // getInstance and initPrinter are called on every print. printWoyouResult then reads
            // the service from this same instance.
            val woyouPrinter = WoyouPrinter.getInstance()
            woyouPrinter.initPrinter(context)
            // printWoyouResult reads the woyouService field right after this pause and returns
            // false if the field is still null at that point.
            Thread.sleep(1000)
            
            // The same callback object is passed to every service call of this print job.
            val callback = PrintResultModalPrintResultWithWoyouCallback()

            // Falso quando o serviço Woyou não está conectado
            printWoyouResult(woyouPrinter, lotteryResult, authenticatedSeller, callback)
        } catch (e: Exception) {
            // The exception is shown on the main thread and false is returned, so the modal moves
            // on to Moderninha.
            withContext(Dispatchers.Main, PrintResultModalPrintResultWithWoyouErrorToast(context, e))
            false
        }
    }
}

/**
 * Sends the result slip line by line to IWoyouService, which it gets by reading WoyouPrinter's
 * private woyouService field through reflection. It returns false when the field is missing, null
 * or not an IWoyouService, or when any call throws. True means every call was issued, not that the
 * callback reported the slip as printed.
 */
private fun printWoyouResult(
    woyouPrinter: WoyouPrinter,
    lotteryResult: LotteryResultsResponse,
    authenticatedSeller: AuthenticatedSeller?,
    callback: ICallback
): Boolean {
    try {
        // getDeclaredField throws NoSuchFieldException if WoyouPrinter has no field of that name,
        // and the outer catch turns this into false. isAccessible must be set first, because get
        // on a private field otherwise throws IllegalAccessException.
        val serviceField = woyouPrinter.javaClass.getDeclaredField("woyouService")
        serviceField.isAccessible = true
        // The safe cast gives null for a null field or one of another type, and the Elvis turns
        // that into an early false before anything is printed.
        val woyouService = serviceField.get(woyouPrinter) as? IWoyouService ?: return false
        
        // Cabeçalho RALPH
        woyouService.setAlignment(1, callback)
        woyouService.printTextWithFont("RALPH\n", "", 42f, callback)
        woyouService.printText("------------------------------\n", callback)
        
        // Data e ponto com formatação correta
        woyouService.setAlignment(1, callback)
        // Same conversion as the preview: day/month/year in the Sao Paulo zone, or the raw string
        // if parsing fails.
        val formattedDate = try {
            val inputFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale("pt", "BR"))
            inputFormat.timeZone = TimeZone.getTimeZone("America/Sao_Paulo")
            val date = inputFormat.parse(lotteryResult.date)
            val outputFormat = SimpleDateFormat("dd/MM/yyyy", Locale("pt", "BR"))
            outputFormat.timeZone = TimeZone.getTimeZone("America/Sao_Paulo")
            date?.let { outputFormat.format(it) } ?: lotteryResult.date
        } catch (e: Exception) {
            lotteryResult.date
        }
        woyouService.printText("Data: $formattedDate\n", callback)
        // A null seller or point prints "N/A", as in the preview.
        woyouService.printText("Ponto: ${authenticatedSeller?.point ?: "N/A"}\n", callback)
        woyouService.setAlignment(1, callback)
        woyouService.printText("------------------------------\n", callback)
        
        // Título Resultados
        woyouService.setAlignment(1, callback)
        woyouService.printTextWithFont("RESULTADOS\n", "", 36f, callback)
        woyouService.printText("------------------------------\n", callback)
        
        // Nome da loteria e horário
        woyouService.setAlignment(1, callback)
        // Labels on this slip are written without accents (Lancado, NUMEROS), unlike the on-screen
        // preview.
        woyouService.printText("${lotteryResult.lottery?.uppercase() ?: "LOTERIA"}\n", callback)
        woyouService.printText("Lancado: ${lotteryResult.lotteryDetail ?: "N/A"}\n", callback)
        woyouService.printText("------------------------------\n", callback)
        
        // Números sorteados
        if (!lotteryResult.lotteryResultsNumbers.isNullOrEmpty()) {
            woyouService.setAlignment(1, callback)
            woyouService.printText("NUMEROS SORTEADOS:\n\n", callback)
            // Alignment changes only for the number rows. Each later block sets alignment again
            // before printing.
            woyouService.setAlignment(0, callback)
            
            // Sorted by place like the preview. sortedBy is stable, so rows with equal place keep
            // their list order.
            lotteryResult.lotteryResultsNumbers?.sortedBy { it.place }?.forEach { result ->
                val formattedNumber = try {
                    val num = result.number.toIntOrNull() ?: 0
                    String.format("%04d", num)
                } catch (e: Exception) {
                    result.number.take(4).padStart(4, '0')
                }
                val animalName = getAnimalName(result.number)
                // Fixed-width columns: the place plus "o:" padded to four characters, the number
                // padded to six, then the animal. Example: place 1 with number "7" gives "1o:
                // 0007   Águia". Place 10 fills exactly four characters with "10o:".
                val line = String.format(
                    Locale.US,
                    "%-4s %-6s %s",
                    "${result.place}o:", formattedNumber, animalName
                )
                woyouService.printText("$line\n", callback)
            }
        } else {
            woyouService.setAlignment(1, callback)
            woyouService.printText("Numeros ainda nao foram sorteados\n", callback)
        }
        
        woyouService.lineWrap(1, callback)
        woyouService.setAlignment(1, callback)
        woyouService.printText("Status: ${if (lotteryResult.isProcessing) "PROCESSANDO" else "FINALIZADO"}\n", callback)
        // Four line wraps after the status feed the paper past the last printed line.
        woyouService.lineWrap(4, callback)
        
    } catch (e: Exception) {
        // Falha no serviço Woyou: segue para a próxima impressora
        return false
    }
    // Reached only when no call threw. The callback's later outcome is not awaited.
    return true
}

/**
 * Delegates to ModerninhaPOSPrinter.printLotteryResult on Dispatchers.IO and returns its Boolean.
 * An exception shows an error on the main thread and returns false, which makes the modal send the
 * job to Bluetooth.
 */
private suspend fun printResultWithModerninhaPOS(
    context: Context,
    lotteryResult: LotteryResultsResponse,
    authenticatedSeller: AuthenticatedSeller?
): Boolean {
    return withContext(Dispatchers.IO) {
        try {
            // A new printer object is made on each call, so nothing is kept between prints.
            val moderninhaPrinter = ModerninhaPOSPrinter()
            moderninhaPrinter.printLotteryResult(context, lotteryResult, authenticatedSeller)
        } catch (e: Exception) {
            withContext(Dispatchers.Main, PrintResultModalPrintResultWithModerninhaPOSErrorToast(e, context))
            false
        }
    }
}

// Impressora Bluetooth entre os dispositivos pareados, pelo nome
internal fun BluetoothAdapter.findFallbackPrinter(): BluetoothDevice? = bondedDevices.find { device ->
    device.name?.contains("Printer", ignoreCase = true) == true ||
    device.name?.contains("POS", ignoreCase = true) == true ||
    device.name?.contains("Terminal", ignoreCase = true) == true ||
    device.name?.contains("Woyou", ignoreCase = true) == true
}

/**
 * Last resort: sends the ESC/POS text from generateBluetoothResultData over an RFCOMM socket to
 * the bonded device chosen by findFallbackPrinter. Each failed step has its own message on the
 * main thread and returns false: adapter missing or off, no matching device, socket creation, or
 * connect and write. True means the bytes were written and flushed.
 */
private suspend fun printResultWithBluetoothFallback(
    context: Context,
    lotteryResult: LotteryResultsResponse,
    authenticatedSeller: AuthenticatedSeller?
): Boolean {
    return withContext(Dispatchers.IO) {
        try {
            // getDefaultAdapter returns null on devices without Bluetooth. The next check handles
            // that case together with a disabled adapter.
            val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
            
            if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled) {
                withContext(Dispatchers.Main, PrintResultModalPrintResultWithBluetoothFallbackDisabledToast(context))
                return@withContext false
            }
            
            // bondedDevices is a Set, so when several paired devices match, the one chosen depends
            // on its iteration order. A device with a null name never matches.
            val printerDevice = bluetoothAdapter.findFallbackPrinter()
            
            if (printerDevice == null) {
                withContext(Dispatchers.Main, PrintResultModalPrintResultWithBluetoothFallbackNoPrinterToast(context))
                return@withContext false
            }
            
            // Creating the socket is kept apart from connecting so each failure gets its own
            // message. Creation alone opens no connection.
            val socket = try {
                val uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")
                printerDevice.createRfcommSocketToServiceRecord(uuid)
            } catch (e: Exception) {
                withContext(Dispatchers.Main, PrintResultModalPrintResultWithBluetoothFallbackSocketErrorToast(context, e))
                return@withContext false
            }
            
            try {
                // connect blocks until the link is up or fails, which is why the whole function
                // runs on Dispatchers.IO.
                socket.connect()
                // The slip text is built only after connect succeeds, so an exception while
                // building it is reported as a send error.
                val resultData = generateBluetoothResultData(lotteryResult, authenticatedSeller)
                val outputStream = socket.outputStream
                // The text, escape sequences included, is sent as UTF-8 bytes. Accented characters
                // in the lottery name or point become multi-byte sequences.
                outputStream.write(resultData.toByteArray(Charsets.UTF_8))
                outputStream.flush()
                true
            } catch (e: Exception) {
                withContext(Dispatchers.Main, PrintResultModalPrintResultWithBluetoothFallbackSendErrorToast(context, e))
                false
            } finally {
                try {
                    // The socket is closed on success and failure alike. An error while closing is
                    // swallowed so it cannot replace the result.
                    socket.close()
                } catch (e: Exception) {
                    // Ignorar erro ao fechar socket
                }
            }
        } catch (e: Exception) {
            // Catches anything the inner handlers do not, such as exceptions from reading the
            // adapter state or bondedDevices.
            withContext(Dispatchers.Main, PrintResultModalPrintResultWithBluetoothFallbackUnexpectedErrorToast(context, e))
            false
        }
    }
}

// Função para gerar dados para impressão Bluetooth (formato ESC/POS)
private fun generateBluetoothResultData(
    lotteryResult: LotteryResultsResponse,
    authenticatedSeller: AuthenticatedSeller?
): String {
    // The whole slip is one string, with escape sequences for reset, alignment, bold and size
    // mixed into the text. Every bold or size switch must be followed by its matching off
    // sequence, or the rest of the slip keeps that style.
    val sb = StringBuilder()
    
    // Comandos ESC/POS básicos
    sb.append("\u001B@") // Inicializar impressora
    sb.append("\u001Ba\u0001") // Centralizar texto
    sb.append("\u001BE\u0001") // Negrito ON
    sb.append("\u001B!0") // Tamanho duplo
    
    sb.append("RALPH\n")
    sb.append("\u001BE\u0000") // Negrito OFF
    sb.append("\u001B!\u0000") // Tamanho normal
    sb.append("------------------------------\n")
    
    // Data e ponto formatados
    val formattedDate = try {
        val inputFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale("pt", "BR"))
        inputFormat.timeZone = TimeZone.getTimeZone("America/Sao_Paulo")
        val date = inputFormat.parse(lotteryResult.date)
        val outputFormat = SimpleDateFormat("dd/MM/yyyy", Locale("pt", "BR"))
        outputFormat.timeZone = TimeZone.getTimeZone("America/Sao_Paulo")
        date?.let { outputFormat.format(it) } ?: lotteryResult.date
    } catch (e: Exception) {
        lotteryResult.date
    }
    
    sb.append("Data: $formattedDate\n")
    sb.append("Ponto: ${authenticatedSeller?.point ?: "N/A"}\n")
    sb.append("------------------------------\n\n")
    
    sb.append("\u001BE\u0001") // Negrito ON
    sb.append("\u001B!0") // Tamanho duplo
    sb.append("RESULTADOS\n")
    sb.append("\u001BE\u0000") // Negrito OFF
    sb.append("\u001B!\u0000") // Tamanho normal
    sb.append("------------------------------\n")
    
    sb.append("\u001BE\u0001") // Negrito ON
    sb.append("${lotteryResult.lottery?.uppercase() ?: "LOTERIA"}\n")
    sb.append("\u001BE\u0000") // Negrito OFF
    sb.append("Lancado: ${lotteryResult.lotteryDetail ?: "N/A"}\n")
    sb.append("------------------------------\n\n")
    
    // A null or empty list takes the else branch, and no section header is printed.
    if (!lotteryResult.lotteryResultsNumbers.isNullOrEmpty()) {
        sb.append("\u001BE\u0001") // Negrito ON
        sb.append("NUMEROS SORTEADOS:\n\n")
        sb.append("\u001BE\u0000") // Negrito OFF
        sb.append("\u001Ba\u0000") // Alinhar à esquerda
        
        // Each row uses the same %-4s %-6s %s columns as the Woyou slip, so both printers produce
        // the same row layout, such as "1o:  0007   Águia".
        lotteryResult.lotteryResultsNumbers?.sortedBy { it.place }?.forEach { result ->
            val formattedNumber = try {
                val num = result.number.toIntOrNull() ?: 0
                String.format("%04d", num)
            } catch (e: Exception) {
                result.number.take(4).padStart(4, '0')
            }
            val animalName = getAnimalName(result.number)
            sb.appendLine(
                String.format(
                    Locale.US,
                    "%-4s %-6s %s",
                    "${result.place}o:", formattedNumber, animalName
                )
            )
        }
        // Centering is restored after the rows so the status line below prints centered like the
        // header.
        sb.append("\u001Ba\u0001") // Centralizar texto
    } else {
        // In the empty case alignment was never changed, so this message prints centered.
        sb.append("Numeros ainda nao foram sorteados\n")
    }
    
    sb.append("\n")
    sb.append("\u001BE\u0001") // Negrito ON
    sb.append("Status: ${if (lotteryResult.isProcessing) "PROCESSANDO" else "FINALIZADO"}\n")
    sb.append("\u001BE\u0000") // Negrito OFF
    
    // Avanço de papel no final
    sb.append("\n\n\n\n")
    // Four newlines before this return feed the paper past the status line.
    return sb.toString()
}

// Função de compartilhamento
private suspend fun shareResult(
    context: Context,
    lotteryResult: LotteryResultsResponse,
    authenticatedSeller: AuthenticatedSeller?
) {
    // Steps run in order: draw the bitmap, write it as a JPEG in the cache, check the file, get a
    // content URI, then start the chooser. Any throw before the chooser lands in the outer catch,
    // which shows a single Toast.
    try {
        // Gerar bitmap em uma coroutine
        val bitmap = withContext(Dispatchers.IO) {
            // Drawing runs off the main thread because the bitmap grows with the number of
            // results.
            generateResultBitmap(context, lotteryResult, authenticatedSeller)
        }
        
        // Salvar arquivo temporário
        val fileName = "resultado_${System.currentTimeMillis()}.jpg"
        // The timestamp gives each share a new file in cacheDir; earlier files are left in place.
        val file = File(context.cacheDir, fileName)
        
        withContext(Dispatchers.IO) {
            // use closes the stream even when compress fails. A false from compress is turned into
            // an exception so the outer catch reports it.
            FileOutputStream(file).use { outputStream ->
                val compressed = bitmap.compress(
                    Bitmap.CompressFormat.JPEG,
                    90,
                    outputStream
                )
                if (!compressed) {
                    throw Exception("Falha ao comprimir bitmap para arquivo")
                }
                outputStream.flush()
            }
        }
        
        // Verificar se o arquivo foi criado e tem tamanho > 0
        if (!file.exists() || file.length() == 0L) {
            // Stops a missing or zero-length file from ever reaching the chooser.
            throw Exception("Arquivo não foi criado ou está vazio")
        }
        
        // Obter URI usando FileProvider
        val uri: Uri = try {
            // FileProvider.getUriForFile throws unless a provider with authority
            // packageName.fileprovider is declared in the manifest and its paths cover cacheDir.
            // The rethrow keeps only the message.
            FileProvider.getUriForFile(
                context,
                "${context.packageName}.fileprovider",
                file
            )
        } catch (e: Exception) {
            throw Exception("Erro ao criar URI para compartilhamento: ${e.message}")
        }
        
        // Criar intent de compartilhamento na thread principal
        withContext(Dispatchers.Main) {
            // Building the intent and calling startActivity both run on Dispatchers.Main.
            val shareIntent = Intent().apply {
                action = Intent.ACTION_SEND
                type = "image/jpeg"
                putExtra(Intent.EXTRA_STREAM, uri)
                putExtra(
                    Intent.EXTRA_TEXT,
                    "Resultado - ${lotteryResult.lottery ?: "Loteria"}"
                )
                putExtra(
                    Intent.EXTRA_SUBJECT,
                    "Resultado RALPH"
                )
                // Lets the receiving app read the content URI passed in EXTRA_STREAM.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                // Starting an activity from a context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            
            // Abrir seletor de compartilhamento
            try {
                // The chooser is a separate intent, so it needs its own NEW_TASK flag.
                val chooserIntent = Intent.createChooser(shareIntent, "Compartilhar resultado")
                chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(chooserIntent)
            } catch (e: Exception) {
                // Exibir o erro na thread principal
                try {
                    // Execution is already on Main here, but the Toast is posted to the main
                    // looper, so it shows after the current step finishes.
                    Handler(Looper.getMainLooper()).post {
                        Toast.makeText(
                            context,
                            "Erro ao compartilhar: ${e.message}",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                } catch (handlerException: Exception) {
                    // Ignorar se não conseguir agendar a mensagem
                }
            }
        }
    } catch (e: Exception) {
        // Outer failures are shown on Main. A failing Toast is ignored so the share coroutine does
        // not throw out of the button's scope.
        withContext(Dispatchers.Main) {
            try {
                Toast.makeText(
                    context,
                    "Erro ao compartilhar resultado: ${e.message}",
                    Toast.LENGTH_LONG
                ).show()
            } catch (toastException: Exception) {
                // Ignore se não conseguir mostrar toast
            }
        }
    }
}

// Função para gerar bitmap do resultado
private fun generateResultBitmap(
    context: Context,
    lotteryResult: LotteryResultsResponse,
    authenticatedSeller: AuthenticatedSeller?
): Bitmap {
    // Draws the preview layout with Canvas on a 400px-wide image. Text goes at fixed y offsets
    // that advance currentHeight, so the height computed below must stay larger than the final
    // offset.
    val width = 400
    val padding = 16f
    
    // Calcular altura dinâmica baseada no conteúdo
    val baseHeight = 60f + 55f + 30f + 100f + 80f + 40f
    val numbersHeight = (lotteryResult.lotteryResultsNumbers?.size ?: 0) * 35f + 50f
    // Height is 365 base + 50 for the numbers block + 100 margin + 35 per result, that is 515 +
    // 35n. Five results give 690. Rows advance only 30 each, so spare space is left at the bottom.
    val height = (baseHeight + numbersHeight + 60f + 40f).toInt() // + margem extra
    
    // ARGB_8888 uses four bytes per pixel, so five results take 400 × 690 × 4 = 1,104,000 bytes.
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    
    // Fundo bege claro
    canvas.drawColor(android.graphics.Color.parseColor("#FFF8DC"))
    
    // One Paint is reused for most text, and its size, typeface and alignment change between
    // blocks. Each block must therefore set whatever it relies on.
    val paint = Paint().apply {
        color = android.graphics.Color.BLACK
        textAlign = Paint.Align.CENTER
        isAntiAlias = true
    }
    
    // currentHeight is the baseline of the next drawText. With a CENTER-aligned paint, x = width /
    // 2 centers each line.
    var currentHeight = 30f
    // Cabeçalho RALPH
    paint.textSize = 26f
    paint.typeface = Typeface.DEFAULT_BOLD
    canvas.drawText("RALPH", width / 2f, currentHeight, paint)
    currentHeight += 40f
    
    // Título Resultados
    paint.textSize = 20f
    canvas.drawText("Resultados", width / 2f, currentHeight, paint)
    currentHeight += 40f
    
    // Caixa com borda para Data/Ponto
    val borderPaint = Paint().apply {
        color = android.graphics.Color.BLACK
        style = Paint.Style.STROKE
        strokeWidth = 2f
    }
    // Both boxes span x 34 to 366, inset 18 beyond the 16 padding on each side.
    val boxLeft = padding + 18f
    val boxRight = width - padding - 18f
    val boxTop = currentHeight
    val boxBottom = currentHeight + 70f
    // The box spans y 110 to 180, and its two text baselines at 130 and 150 sit inside it.
    canvas.drawRect(boxLeft, boxTop, boxRight, boxBottom, borderPaint)
    paint.textSize = 14f
    paint.typeface = Typeface.DEFAULT_BOLD
    
    // Formatar data
    val formattedDate = try {
        val inputFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale("pt", "BR"))
        inputFormat.timeZone = TimeZone.getTimeZone("America/Sao_Paulo")
        val date = inputFormat.parse(lotteryResult.date)
        val outputFormat = SimpleDateFormat("dd/MM/yyyy", Locale("pt", "BR"))
        outputFormat.timeZone = TimeZone.getTimeZone("America/Sao_Paulo")
        date?.let { outputFormat.format(it) } ?: lotteryResult.date
    } catch (e: Exception) {
        lotteryResult.date
    }
    
    currentHeight += 20f
    canvas.drawText("Data: $formattedDate", width / 2f, currentHeight, paint)
    currentHeight += 20f
    canvas.drawText("Ponto: ${authenticatedSeller?.point ?: "N/A"}", width / 2f, currentHeight, paint)
    currentHeight += 40f
    
    // Caixa com borda para nome e horário
    val boxLottoTop = currentHeight
    // The second box spans y 190 to 250 and holds the name at 210 and the launch detail at 230.
    // The header below lands at 260 and the first row at 285.
    val boxLottoBottom = currentHeight + 60f
    canvas.drawRect(boxLeft, boxLottoTop, boxRight, boxLottoBottom, borderPaint)
    currentHeight += 20f
    paint.textSize = 16f
    canvas.drawText("${lotteryResult.lottery?.uppercase() ?: "LOTERIA"}", width / 2f, currentHeight, paint)
    currentHeight += 20f
    paint.textSize = 12f
    // The launch detail uses the regular typeface; the header below sets bold again.
    paint.typeface = Typeface.DEFAULT
    canvas.drawText("Lançado: ${lotteryResult.lotteryDetail ?: "N/A"}", width / 2f, currentHeight, paint)
    currentHeight += 30f
    
    // Números sorteados
    paint.textSize = 14f
    paint.typeface = Typeface.DEFAULT_BOLD
    // This header is drawn even when there are no numbers, unlike the preview and the printed
    // slips.
    canvas.drawText("NÚMEROS SORTEADOS:", width / 2f, currentHeight, paint)
    currentHeight += 25f
    
    if (!lotteryResult.lotteryResultsNumbers.isNullOrEmpty()) {
        lotteryResult.lotteryResultsNumbers?.sortedBy { it.place }?.forEach { result ->
            val formattedNumber = try {
                val num = result.number.toIntOrNull() ?: 0
                String.format("%04d", num)
            } catch (e: Exception) {
                result.number.take(4).padStart(4, '0')
            }
            val animalName = getAnimalName(result.number)
            // Posição
            paint.textAlign = Paint.Align.LEFT
            paint.textSize = 14f
            paint.typeface = Typeface.DEFAULT_BOLD
            val posText = "${result.place}º:"
            // Alignment switches to LEFT here and is not restored inside the loop. The empty
            // branch sets CENTER itself, and the status badge uses its own paint.
            canvas.drawText(posText, padding + 20f, currentHeight, paint)
            
            // Número com fundo preto
            val numberBgPaint = Paint().apply {
                color = android.graphics.Color.BLACK
                style = Paint.Style.FILL
            }
            val numberTextPaint = Paint().apply {
                color = android.graphics.Color.WHITE
                textSize = 14f
                typeface = Typeface.DEFAULT_BOLD
                textAlign = Paint.Align.CENTER
                isAntiAlias = true
            }
            // The number box spans x 76 to 156, from 16 above to 6 below the baseline. The
            // centered white text at x 116 sits in its middle, and the animal name starts at x
            // 166.
            val numberLeft = padding + 20f + 40f
            val numberTop = currentHeight - 16f
            val numberRight = numberLeft + 80f
            val numberBottom = currentHeight + 6f
            canvas.drawRoundRect(numberLeft, numberTop, numberRight, numberBottom, 4f, 4f, numberBgPaint)
            canvas.drawText(formattedNumber, numberLeft + 40f, currentHeight, numberTextPaint)
            
            // Nome do animal
            paint.textAlign = Paint.Align.LEFT
            paint.textSize = 12f
            paint.typeface = Typeface.DEFAULT
            canvas.drawText("- $animalName", numberRight + 10f, currentHeight, paint)
            
            // Each row advances 30, five less than the 35 per row allowed for in the height.
            currentHeight += 30f
        }
    } else {
        paint.textAlign = Paint.Align.CENTER
        paint.textSize = 12f
        paint.typeface = Typeface.DEFAULT
        canvas.drawText("Números ainda não foram sorteados", width / 2f, currentHeight, paint)
        currentHeight += 25f
    }
    
    // Example with five results: rows at 285 to 405 leave currentHeight at 435, and this gap
    // brings it to 450. With no results, 285 + 25 + 15 gives 325.
    currentHeight += 15f
    
    // Status badge
    val statusText = if (lotteryResult.isProcessing) "PROCESSANDO" else "FINALIZADO"
    // Same orange and green as the preview badge.
    val statusColor = if (lotteryResult.isProcessing) 
        android.graphics.Color.parseColor("#FFA500") 
    else 
        android.graphics.Color.parseColor("#4CAF50")
    
    val statusBgPaint = Paint().apply {
        color = statusColor
        style = Paint.Style.FILL
    }
    // The badge is 140 wide, centered on x 200 (130 to 270), and runs from 16 above to 14 below
    // currentHeight. Its text baseline sits 2 below currentHeight.
    val statusLeft = (width / 2f) - 70f
    val statusRight = statusLeft + 140f
    val statusTop = currentHeight - 16f
    val statusBottom = currentHeight - 16f + 30f
    canvas.drawRoundRect(statusLeft, statusTop, statusRight, statusBottom, 4f, 4f, statusBgPaint)
    
    val statusTextPaint = Paint().apply {
        color = android.graphics.Color.WHITE
        textSize = 14f
        typeface = Typeface.DEFAULT_BOLD
        textAlign = Paint.Align.CENTER
        isAntiAlias = true
    }
    canvas.drawText(statusText, width / 2f, currentHeight + 2f, statusTextPaint)
    
    // Nothing more is drawn after this; shareResult compresses the returned bitmap to JPEG.
    return bitmap
}
