/*
 * Lets the seller type or paste a ticket code and sends it to MainViewModel.validateQRCode. Two
 * pieces of local state drive the screen: the trimmed code, and a sent flag set just before the
 * request. An effect watches the view model's isLoading and error flows and pops the back stack
 * once a sent request ends with no error. On failure the error text stays on screen so the seller
 * can try again.
 */
package com.ab.app.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController

import com.ab.app.ui.theme.getButtonColors
import com.ab.app.ui.theme.getErrorButtonColors
import com.ab.app.viewModel.MainViewModel

/**
 * Validação do bilhete: o app não tem biblioteca de câmera, então o código do bilhete é digitado ou colado.
 */
@Composable
fun QRScannerScreen(navController: NavHostController) {
    // Obtained with viewModel(), so the loading and error state belong to the instance under the
    // current ViewModelStoreOwner and may be shared with other screens.
    val mainViewModel: MainViewModel = viewModel()
    val isLoading by mainViewModel.isLoading.collectAsState()
    val error by mainViewModel.error.collectAsState()
    val clipboardManager = LocalClipboardManager.current
    // Every edit is trimmed, so a space typed at the end is dropped at once: typing "ab " leaves
    // "ab", and a following "c" gives "abc".
    var qrCode by remember { mutableStateOf("") }
    // Keeps the first composition, where isLoading is false and error is null, from popping the
    // screen before anything has been sent. The flag is never reset to false.
    var sent by remember { mutableStateOf(false) }
    // Each pair of theme colors becomes the top and bottom of a button's vertical gradient,
    // painted behind a transparent container.
    val (buttonPrimary, buttonSecondary) = getButtonColors()
    val (errorPrimary, errorSecondary) = getErrorButtonColors()

    // Validação concluída sem erro: volta para a tela anterior
    LaunchedEffect(isLoading, error) {
        // The effect runs on entry and whenever isLoading or error changes, and it navigates only
        // when all three conditions hold.
        if (sent && !isLoading && error == null) {
            navController.popBackStack()
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .navigationBarsPadding()
            .padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        Text(
            text = "Validar Bilhete",
            style = MaterialTheme.typography.headlineSmall,
            color = MaterialTheme.colorScheme.onBackground,
            fontWeight = FontWeight.Bold
        )
        Text(
            text = "Digite ou cole o código do bilhete",
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.7f)
        )
        OutlinedTextField(
            value = qrCode,
            onValueChange = { qrCode = it.trim() },
            label = { Text("Código do bilhete") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth()
        )
        // getText returns null when the clipboard holds no text, and the code is then left
        // unchanged. Otherwise the pasted text, trimmed, replaces the field.
        TextButton(onClick = { clipboardManager.getText()?.text?.let { qrCode = it.trim() } }) {
            Text("Colar código")
        }
        error?.let { Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall) }

        // sent is set before the call so that the effect knows a request was made when it sees
        // isLoading fall back. Disabling the button while loading or for an empty code stops a
        // second send while one is in flight.
        Button(
            onClick = {
                sent = true
                mainViewModel.validateQRCode(qrCode)
            },
            enabled = !isLoading && qrCode.isNotEmpty(),
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp)
                .background(Brush.verticalGradient(listOf(buttonPrimary, buttonSecondary)), RoundedCornerShape(16.dp)),
            colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent, disabledContainerColor = Color.Transparent),
            shape = RoundedCornerShape(16.dp)
        ) {
            // While loading, a small spinner replaces the label inside the button.
            if (isLoading) {
                CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp, color = Color.White)
            } else {
                Text("Validar", color = Color.White, fontWeight = FontWeight.Bold)
            }
        }
        // Leaves without validating; this handler does not cancel a request already in flight.
        Button(
            onClick = { navController.popBackStack() },
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp)
                .background(Brush.verticalGradient(listOf(errorPrimary, errorSecondary)), RoundedCornerShape(16.dp)),
            colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent),
            shape = RoundedCornerShape(16.dp)
        ) {
            Text("Voltar", color = Color.White, fontWeight = FontWeight.Bold)
        }
    }
}
