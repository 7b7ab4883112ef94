package com.ab.app.components

import android.content.Context
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.ab.app.dataClass.ABApi.LotteryResultsResponse
import com.ab.app.dataClass.AuthenticatedSeller
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Content of the print result modal card: title, result preview and action buttons
 */
@Composable
internal fun ColumnScope.PrintResultModalCardContent(
    scrollState: ScrollState,
    lotteryResult: LotteryResultsResponse,
    authenticatedSellerState: State<AuthenticatedSeller?>,
    coroutineScope: CoroutineScope,
    context: Context,
    onDismiss: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(20.dp)
            .verticalScroll(scrollState)
            .graphicsLayer { },
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = "Imprimir Resultado",
            color = MaterialTheme.colorScheme.primary,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.headlineSmall
        )

        Spacer(modifier = Modifier.height(16.dp))

        ResultPreviewCard(lotteryResult, authenticatedSellerState.value)

        Spacer(modifier = Modifier.height(20.dp))

        // Falls back to the default printer type when no seller is available
        val printerType = authenticatedSellerState.value?.printerType ?: "Chinesa"

        Button(
            onClick = {
                performPrintAction(
                    coroutineScope,
                    printerType,
                    context,
                    lotteryResult,
                    authenticatedSellerState
                )
            },
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(
                containerColor = MaterialTheme.colorScheme.primary
            )
        ) {
            Text("Imprimir")
        }

        Spacer(modifier = Modifier.height(12.dp))

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Button(
                onClick = {
                    performSecondaryAction(
                        coroutineScope,
                        context,
                        lotteryResult,
                        authenticatedSellerState
                    )
                },
                modifier = Modifier.weight(1f),
                colors = ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.colorScheme.secondary
                )
            ) {
                Text("Imprimir Texto")
            }

            Button(
                onClick = onDismiss,
                modifier = Modifier.weight(1f),
                colors = ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.colorScheme.tertiary
                )
            ) {
                Text("Fechar")
            }
        }
    }
}

// Prints the result on the printer of the given type
private fun performPrintAction(
    coroutineScope: CoroutineScope,
    printerType: String,
    context: Context,
    lotteryResult: LotteryResultsResponse,
    authenticatedSellerState: State<AuthenticatedSeller?>
) {
    coroutineScope.launch {
        if (authenticatedSellerState.value == null) {
            "Usuário não autenticado".showToast(context)
            return@launch
        }

        val printer = printerType.getPrinter(context)

        val result = LotteryMessage.getResult(
            lotteryResult = lotteryResult
        )
        printer.printTextLine(result)
    }
}

// Function to handle secondary action
private fun performSecondaryAction(
    coroutineScope: CoroutineScope,
    context: Context,
    lotteryResult: LotteryResultsResponse,
    authenticatedSellerState: State<AuthenticatedSeller?>
) {
    coroutineScope.launch {
        val authenticatedSeller = authenticatedSellerState.value
        
        if (authenticatedSeller == null) {
            "Usuário não autenticado".showToast(context)
            return@launch
        }

        val printer = authenticatedSeller.printerType.getPrinter(context)

        val result = LotteryMessage.getResult(
            lotteryResult = lotteryResult
        )
        printer.printTextLine(result)
    }

}
