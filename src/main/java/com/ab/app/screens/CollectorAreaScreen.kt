/*
 * Shows the area for one collector. It restores any open collector session, then lists that
 * collector's financial transactions, or offers a login dialog when no collector is authenticated.
 * The shared CollectorViewModel drives the screen through StateFlows collected as Compose state.
 * The dialog only calls login and clearError, and the screen hides it once authenticatedCollector
 * turns non-null. Leaving composition runs a dispose step built from the same view model.
 */
package com.ab.app.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.ab.app.components.AppHeader
import com.ab.app.dataClass.CollectorUser
import com.ab.app.ui.theme.getButtonColors
import com.ab.app.viewModel.CollectorViewModel

/**
 * selectedCollector is the collector picked before entering. It supplies the fallback name in the
 * header and the prefilled username, while the transactions view always uses the authenticated
 * collector.
 */
@Composable
fun CollectorAreaScreen(
    selectedCollector: CollectorUser,
    onBack: () -> Unit
) {
    // viewModel() returns the instance scoped to the nearest ViewModelStoreOwner, so the session
    // check, the login dialog and the dispose step all act on one object.
    val collectorViewModel: CollectorViewModel = viewModel()
    // collectAsState without an initial value needs StateFlows, and each change recomposes the
    // screen, so a login or an ended session switches the body below with no extra wiring.
    val authenticatedCollector by collectorViewModel.authenticatedCollector.collectAsState()
    val isLoading by collectorViewModel.isLoading.collectAsState()
    val errorMessage by collectorViewModel.errorMessage.collectAsState()
    // Plain remember keeps the flag across recompositions but resets it to false whenever the
    // composition is recreated.
    val showLoginDialog = remember { mutableStateOf(false) }

    // Retoma a sessão do cobrador aberta no menu do cabeçalho
    LaunchedEffect(Unit) {
        // Keyed on Unit, so the session check runs once when the screen enters composition, not on
        // every recomposition.
        collectorViewModel.checkCollectorSession()
    }

    // Reruns each time authenticatedCollector changes, but only the change to non-null acts: it
    // hides the dialog after a successful login, and a session becoming null never reopens it.
    LaunchedEffect(authenticatedCollector) {
        if (authenticatedCollector != null) showLoginDialog.value = false
    }

    // Ao sair da área do cobrador, a sessão dele é encerrada
    DisposableEffect(Unit) {
        // DisposableEffect must end with an onDispose result, and the object built from the view
        // model is that result, so its cleanup runs when this screen leaves composition.
        CollectorAreaScreenOnDispose(collectorViewModel)
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
    ) {
        AppHeader(
            title = "Área do Cobrador",
            themeViewModel = viewModel()
        )

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Prefers the authenticated collector's name and falls back to selectedCollector, for
            // example while no session is restored yet or after it ends.
            Text(
                text = "Cobrador: ${(authenticatedCollector ?: selectedCollector).name}",
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                color = MaterialTheme.colorScheme.onBackground,
                modifier = Modifier.weight(1f)
            )
            TextButton(onClick = onBack) {
                Text("Voltar")
            }
        }

        // Copied to a local val because a delegated property cannot be smart-cast; the null check
        // below then makes collector non-null.
        val collector = authenticatedCollector
        if (collector != null) {
            // Receives the authenticated collector, never selectedCollector, so transactions are
            // shown only for a logged-in session.
            CollectorFinancialTransactionsScreen(collectorUser = collector)
        } else {
            // Shown whenever authenticatedCollector is null, whatever the reason.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(24.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = "Sessão do cobrador encerrada",
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    color = MaterialTheme.colorScheme.onBackground
                )
                Spacer(modifier = Modifier.height(16.dp))
                // Only the first colour of the theme pair is used, as a flat container colour.
                val (buttonPrimary, _) = getButtonColors()
                // remember keeps one handler instance across recompositions; it is given the same
                // flag that gates the dialog below.
                Button(
                    onClick = remember { CollectorAreaScreenLoginClick(showLoginDialog) },
                    colors = ButtonDefaults.buttonColors(containerColor = buttonPrimary)
                ) {
                    Text("Fazer Login", color = Color.White, fontWeight = FontWeight.Bold)
                }
            }
        }
    }

    // Drawn outside the Column and independent of the branch above, so the dialog's presence
    // depends only on its flag.
    if (showLoginDialog.value) {
        // Prefilled with the selected collector's username, while the password always starts
        // empty.
        CollectorLoginDialog(
            initialUsername = selectedCollector.username,
            isLoading = isLoading,
            errorMessage = errorMessage,
            onLogin = { username, password -> collectorViewModel.login(username, password) },
            onDismiss = {
                collectorViewModel.clearError()
                showLoginDialog.value = false
            }
        )
    }
}

/**
 * Holds only its own field text. The parent owns visibility, loading and error, and it learns of
 * input only through onLogin and onDismiss.
 */
@Composable
private fun CollectorLoginDialog(
    initialUsername: String,
    isLoading: Boolean,
    errorMessage: String?,
    onLogin: (String, String) -> Unit,
    onDismiss: () -> Unit
) {
    // remember reads initialUsername only on first composition. The parent removes the dialog when
    // it is hidden, so each reopening starts again from the prefilled username and an empty
    // password.
    val username = remember { mutableStateOf(initialUsername) }
    val password = remember { mutableStateOf("") }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Login do Cobrador") },
        text = {
            Column {
                OutlinedTextField(
                    value = username.value,
                    onValueChange = { username.value = it },
                    label = { Text("Usuário") },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth()
                )
                Spacer(modifier = Modifier.height(8.dp))
                OutlinedTextField(
                    value = password.value,
                    onValueChange = { password.value = it },
                    label = { Text("Senha") },
                    singleLine = true,
                    visualTransformation = PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                    modifier = Modifier.fillMaxWidth()
                )
                // errorMessage is the view model's shared state. onDismiss clears it before
                // hiding, so a reopened dialog does not start with an old error.
                if (errorMessage != null) {
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(text = errorMessage, color = MaterialTheme.colorScheme.error, fontSize = 12.sp)
                }
            }
        },
        confirmButton = {
            TextButton(
                onClick = { onLogin(username.value, password.value) },
                enabled = !isLoading && username.value.isNotBlank() && password.value.isNotBlank()
            ) {
                // The confirm button is enabled only when nothing is loading and both fields hold
                // non-blank text, so a password of spaces keeps it disabled. While loading, the
                // label reads "Entrando...".
                Text(if (isLoading) "Entrando..." else "Entrar")
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("Cancelar") }
        }
    )
}
