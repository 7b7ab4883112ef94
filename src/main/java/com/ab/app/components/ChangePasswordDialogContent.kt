/*
 * Builds the body of a password-change dialog as a function object of type @Composable
 * (ColumnScope) -> Unit, so it can be passed wherever a composable column-content slot is
 * expected. The caller owns all form state as MutableState holders; this class only reads them and
 * passes them on to small handler objects. Each text field writes through its own change handler,
 * and each trailing icon toggles its own visibility flag. The isLoading flag governs the whole
 * form: while it is true, the inputs and both buttons are disabled and a spinner appears. The
 * confirm button hands every state holder and callback to ChangePasswordDialogConfirmClick.
 */
package com.ab.app.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ab.app.dataClass.AuthenticatedSeller
import com.ab.app.services.ABApi.ABApiService
import kotlinx.coroutines.CoroutineScope

/**
 * Conteúdo do dialog de alteração de senha com formulário.
 */
internal class ChangePasswordDialogContent(
    private val currentPassword: MutableState<String>,
    private val showCurrentPassword: MutableState<Boolean>,
    private val isLoading: MutableState<Boolean>,
    private val newPassword: MutableState<String>,
    private val showNewPassword: MutableState<Boolean>,
    private val confirmPassword: MutableState<String>,
    private val showConfirmPassword: MutableState<Boolean>,
    private val onDismiss: () -> Unit,
    private val authenticatedSeller: State<AuthenticatedSeller?>,
    private val coroutineScope: CoroutineScope,
    private val apiService: ABApiService,
    private val onConfirm: (String, String) -> Unit
) : @Composable (ColumnScope) -> Unit {

    /**
     * Compose runs this on every recomposition. Reading each state's value here subscribes the
     * form to it, so typing, toggling visibility or changing isLoading redraws the dialog. The
     * field change handlers are created inside remember blocks with no keys, so they stay bound to
     * the first holders they receive. The caller must therefore pass the same MutableState
     * instances on every recomposition.
     */
    @Composable
    override fun invoke(cardScope: ColumnScope) {
        // Fills the card's width with 24dp padding and puts a fixed 16dp gap between the title,
        // the three fields, the optional spinner and the button row.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(24.dp),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Plain title text. It has no state and is not affected by loading.
            Text(
                text = "Alterar Senha",
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold
            )

            // Senha Atual
            OutlinedTextField(
                value = currentPassword.value,
                onValueChange = remember { ChangePasswordDialogPasswordChange(currentPassword) },
                label = { Text("Senha Atual") },
                trailingIcon = { ChangePasswordDialogPasswordTrailingIcon(showCurrentPassword)() },
                modifier = Modifier.fillMaxWidth(),
                visualTransformation = if (showCurrentPassword.value) VisualTransformation.None else PasswordVisualTransformation(),
                singleLine = true,
                enabled = !isLoading.value
            )

            // Nova Senha
            OutlinedTextField(
                value = newPassword.value,
                onValueChange = remember { ChangePasswordDialogNewPasswordChange(newPassword) },
                label = { Text("Nova Senha") },
                trailingIcon = { ChangePasswordDialogNewPasswordTrailingIcon(showNewPassword)() },
                modifier = Modifier.fillMaxWidth(),
                visualTransformation = if (showNewPassword.value) VisualTransformation.None else PasswordVisualTransformation(),
                singleLine = true,
                enabled = !isLoading.value
            )

            // Confirmar Nova Senha
            OutlinedTextField(
                value = confirmPassword.value,
                onValueChange = remember { ChangePasswordDialogConfirmPasswordChange(confirmPassword) },
                label = { Text("Confirmar Nova Senha") },
                trailingIcon = { ChangePasswordDialogConfirmPasswordTrailingIcon(showConfirmPassword)() },
                modifier = Modifier.fillMaxWidth(),
                visualTransformation = if (showConfirmPassword.value) VisualTransformation.None else PasswordVisualTransformation(),
                singleLine = true,
                enabled = !isLoading.value
            )

            // Shown only while a request is in flight. The same flag disables the fields and
            // buttons, so the user cannot edit the form or send it twice while waiting.
            if (isLoading.value) {
                // A full-width box lets the indicator sit in the middle instead of at the column's
                // start alignment.
                Box(
                    modifier = Modifier.fillMaxWidth(),
                    contentAlignment = Alignment.Center
                ) {
                    // An indeterminate spinner: it shows no progress value, only that work is
                    // ongoing.
                    CircularProgressIndicator()
                }
            }

            // Botões
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Cancel calls onDismiss directly and does no cleanup of its own. Any clearing of
                // the password states is up to the caller.
                OutlinedButton(
                    onClick = onDismiss,
                    modifier = Modifier.weight(1f),
                    enabled = !isLoading.value
                ) {
                    // Both buttons have weight 1f, so they split the row's width equally.
                    Text("Cancelar")
                }
                // Unlike the field handlers, this handler is built again on every recomposition.
                // It receives the State holders rather than their current values, so it can read
                // the latest text and seller at click time.
                Button(
                    onClick = ChangePasswordDialogConfirmClick(
                        currentPassword,
                        newPassword,
                        confirmPassword,
                        authenticatedSeller,
                        coroutineScope,
                        apiService,
                        onConfirm,
                        onDismiss,
                        isLoading
                    ),
                    modifier = Modifier.weight(1f),
                    enabled = !isLoading.value
                ) {
                    // This label stays the same during loading; the spinner above is the only sign
                    // of progress.
                    Text("Confirmar")
                }
            }
        }
    }
}
