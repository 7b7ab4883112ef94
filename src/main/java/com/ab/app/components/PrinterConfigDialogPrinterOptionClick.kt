/*
 * Handles a tap on one printer option by sending its value to the seller service inside a
 * coroutine, guarded by the shared isProcessing flag. On success it copies the value into the
 * dialog state and AuthViewModel, notifies the caller and closes the dialog. On failure it clears
 * both progress flags and shows the exception message. Both flags must end up cleared on every
 * path, or later taps stay ignored.
 */
package com.ab.app.components

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.ab.app.dataClass.AuthenticatedSeller
import com.ab.app.services.SellerService
import com.ab.app.viewModel.AuthViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class PrinterConfigDialogPrinterOptionClick(
    private val coroutineScope: CoroutineScope,
    private val isProcessing: MutableState<Boolean>,
    private val authenticatedSeller: State<AuthenticatedSeller?>,
    private val value: String,
    private val sellerService: SellerService,
    private val processingPrinter: MutableState<String?>,
    private val authViewModel: AuthViewModel,
    private val context: Context,
    private val label: String,
    private val onPrinterSelected: (String) -> Unit,
    private val onDismiss: () -> Unit,
    private val currentPrinterType: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        // Ignore clicks while a previous save is still running
        if (!isProcessing.value) {
            // The flag is set before launch, so a second tap arriving before the coroutine starts
            // is already rejected.
            isProcessing.value = true
            coroutineScope.launch {
                // With no authenticated seller, both flags are reset so the dialog accepts taps
                // again.
                val currentSeller = authenticatedSeller.value ?: run {
                    isProcessing.value = false
                    processingPrinter.value = null
                    Toast.makeText(context, "Vendedor não autenticado", Toast.LENGTH_SHORT).show()
                    return@launch
                }

                // This marks which option is being saved, and it is set only once a seller exists.
                processingPrinter.value = value
                val updateResult = sellerService.updatePrinterType(currentSeller.id, value)
                updateResult.onSuccess {
                    currentPrinterType.value = value
                    authViewModel.updatePrinterType(value)

                    Toast.makeText(
                        context,
                        "Alteração realizada com sucesso!\nImpressora: $label",
                        Toast.LENGTH_SHORT
                    ).show()

                    onPrinterSelected(value)
                    // Taps stay locked for 500 ms before the flags clear and the dialog is
                    // dismissed.
                    delay(500)
                    isProcessing.value = false
                    processingPrinter.value = null
                    onDismiss()
                }.onFailure { exception ->
                    isProcessing.value = false
                    processingPrinter.value = null
                    Toast.makeText(
                        context,
                        "Erro ao salvar configuração: ${exception.message}",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }
    }
}
