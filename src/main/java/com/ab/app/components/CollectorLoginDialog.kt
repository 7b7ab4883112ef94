/*
 * Shows a modal card where a collector types a username and password and signs in through
 * CollectorService. The field text, the busy flag and the error message live in remembered Compose
 * state. The Entrar button checks the fields and then launches the login in the composable's
 * coroutine scope. While the call runs, every input and button is disabled and the button shows a
 * spinner. A success hands the CollectorUser to onLoginSuccess, and a failure puts its message
 * under the fields. Closing the dialog is left to the caller through onDismiss or onLoginSuccess.
 */
package com.ab.app.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.ab.app.dataClass.CollectorUser
import com.ab.app.services.CollectorService
import kotlinx.coroutines.launch

/**
 * Login do cobrador a partir do menu do vendedor; só usuários COBRADOR entram
 */
@Composable
fun CollectorLoginDialog(
    onDismiss: () -> Unit,
    onLoginSuccess: (CollectorUser) -> Unit
) {
    val context = LocalContext.current
    // remember keeps one service for as long as the dialog stays in composition, instead of
    // building a new one on every recomposition.
    val collectorService = remember { CollectorService(context) }
    // This scope is tied to the dialog's composition, so a login that is still running is
    // cancelled when the dialog leaves the screen.
    val coroutineScope = rememberCoroutineScope()
    var username by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var isLoading by remember { mutableStateOf(false) }
    // Null means no error line is drawn; it is cleared at the start of each login attempt.
    var errorMessage by remember { mutableStateOf<String?>(null) }

    Dialog(onDismissRequest = onDismiss) {
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(MaterialTheme.colorScheme.surface)
        ) {
            Column(
                modifier = Modifier.padding(24.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                Text(
                    text = "Login do Cobrador",
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold
                )
                OutlinedTextField(
                    value = username,
                    onValueChange = { username = it },
                    label = { Text("Usuário") },
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true,
                    enabled = !isLoading
                )
                OutlinedTextField(
                    value = password,
                    onValueChange = { password = it },
                    label = { Text("Senha") },
                    modifier = Modifier.fillMaxWidth(),
                    visualTransformation = PasswordVisualTransformation(),
                    singleLine = true,
                    enabled = !isLoading
                )
                errorMessage?.let {
                    Text(text = it, color = MaterialTheme.colorScheme.error, fontSize = 14.sp)
                }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    OutlinedButton(onClick = onDismiss, modifier = Modifier.weight(1f), enabled = !isLoading) {
                        Text("Cancelar")
                    }
                    Button(
                        onClick = {
                            if (username.isBlank() || password.isBlank()) {
                                // This check runs before any network call; entries made only of
                                // whitespace count as empty, so nothing is launched.
                                errorMessage = "Preencha usuário e senha"
                            } else {
                                coroutineScope.launch {
                                    // Setting this disables the fields and both buttons while the
                                    // call is pending.
                                    isLoading = true
                                    errorMessage = null
                                    // Only the username is trimmed; the password is sent as typed.
                                    // onSuccess and onFailure on the returned result choose
                                    // between handing the user to the caller and showing the
                                    // failure's message. If the failure has no message, no error
                                    // line is shown.
                                    collectorService.login(username.trim(), password)
                                        .onSuccess { onLoginSuccess(it) }
                                        .onFailure { errorMessage = it.message }
                                    // This runs after either branch and re-enables the form when a
                                    // login fails and the dialog stays open.
                                    isLoading = false
                                }
                            }
                        },
                        modifier = Modifier.weight(1f),
                        enabled = !isLoading
                    ) {
                        if (isLoading) CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
                        else Text("Entrar")
                    }
                }
            }
        }
    }
}
