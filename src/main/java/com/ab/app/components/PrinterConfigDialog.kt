/*
 * A modal dialog where the seller picks one of three printer types, taken from a module-level list
 * of stored value and label pairs. The highlighted option follows a local copy of the seller's
 * printerType. A click hands the scope, services, view model and three shared state holders to
 * PrinterConfigDialogPrinterOptionClick. While isProcessing is true, the close icon and every
 * option card are disabled, and the card whose value equals processingPrinter shows a spinner.
 * This composable only reads those states and never changes them itself.
 */
package com.ab.app.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ab.app.services.SellerService
import com.ab.app.viewModel.AuthViewModel
import kotlinx.coroutines.Dispatchers

// Tipos de impressora conhecidos pela impressão: valor salvo no vendedor e rótulo
private val printerOptions = listOf(
    "Woyou" to "Sunmi (impressora integrada)",
    "Chinesa" to "Bluetooth (Chinesa)",
    "Moderninha" to "Moderninha"
)

/**
 * onPrinterSelected defaults to a no-op, so callers may pass only onDismiss.
 */
@Composable
fun PrinterConfigDialog(
    onDismiss: () -> Unit,
    onPrinterSelected: (String) -> Unit = {}
) {
    val context = LocalContext.current
    // viewModel() returns the AuthViewModel of the nearest ViewModelStoreOwner, so the seller
    // state is shared with other screens under that owner.
    val authViewModel: AuthViewModel = viewModel()
    // collectAsState recomposes the dialog when the seller changes, though the selection below
    // does not follow it.
    val authenticatedSeller = authViewModel.authenticatedSeller.collectAsState()
    // remember keeps a single SellerService while the dialog stays in composition, instead of one
    // per recomposition.
    val sellerService = remember { SellerService(context) }
    // Os avisos (Toast) do salvamento exigem a thread principal
    val coroutineScope = rememberCoroutineScope { Dispatchers.Main }
    // Set once from the seller at first composition, so later seller updates do not move the
    // selection. A null seller or an unlisted type leaves no option selected.
    val currentPrinterType = remember { mutableStateOf(authenticatedSeller.value?.printerType) }
    val isProcessing = remember { mutableStateOf(false) }
    // Holds the stored value of the option being saved, or null, and drives the per-row spinner.
    val processingPrinter = remember { mutableStateOf<String?>(null) }

    // Back presses and outside taps call onDismiss directly.
    Dialog(onDismissRequest = onDismiss) {
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(MaterialTheme.colorScheme.surface)
        ) {
            Column(
                modifier = Modifier.padding(20.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = "Configurar Impressora",
                        modifier = Modifier.weight(1f),
                        color = MaterialTheme.colorScheme.onSurface,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // The close handler is remembered, so one instance is kept across
                    // recompositions.
                    IconButton(
                        onClick = remember { PrinterConfigDialogCloseClick(onDismiss) },
                        enabled = !isProcessing.value
                    ) {
                        Icon(Icons.Filled.Close, contentDescription = "Fechar")
                    }
                }
                // The stored value is compared with currentPrinterType and is passed to the click
                // handler along with the label.
                printerOptions.forEach { (value, label) ->
                    val selected = currentPrinterType.value == value
                    // A new click handler is built on every recomposition, so it always holds the
                    // current label and state references.
                    Card(
                        onClick = PrinterConfigDialogPrinterOptionClick(
                            coroutineScope,
                            isProcessing,
                            authenticatedSeller,
                            value,
                            sellerService,
                            processingPrinter,
                            authViewModel,
                            context,
                            label,
                            onPrinterSelected,
                            onDismiss,
                            currentPrinterType
                        ),
                        modifier = Modifier.fillMaxWidth(),
                        enabled = !isProcessing.value,
                        shape = RoundedCornerShape(12.dp),
                        border = if (selected) BorderStroke(2.dp, MaterialTheme.colorScheme.primary) else null
                    ) {
                        Row(
                            modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // With a null onClick the radio button only shows state, and the whole
                            // card takes the click.
                            RadioButton(selected = selected, onClick = null)
                            Text(text = label, modifier = Modifier.weight(1f).padding(start = 8.dp))
                            // Only the row being processed shows the spinner.
                            if (processingPrinter.value == value) {
                                CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
                            }
                        }
                    }
                }
            }
        }
    }
}
