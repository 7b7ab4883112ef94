/*
 * Shows a modal dialog for changing the signed-in seller's password and sends the change to the
 * API. ChangePasswordDialog holds the state for every field, every visibility toggle and the
 * loading flag. It passes that state, the API service and a coroutine scope to
 * ChangePasswordDialogContent, which builds the card body. changePassword is the submit path: it
 * checks the current password by logging in, then calls the change endpoint and reports each
 * outcome through ToastManager. Both functions share isLoading, which is true while the request
 * runs and is reset when it ends.
 */
package com.ab.app.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ab.app.dataClass.ABApi.LoginRequest
import com.ab.app.dataClass.AuthenticatedSeller
import com.ab.app.services.ABApi.ABApiService
import com.ab.app.services.ToastManager
import com.ab.app.viewModel.AuthViewModel
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun ChangePasswordDialog(
    onDismiss: () -> Unit,
    onConfirm: (currentPassword: String, newPassword: String) -> Unit
) {
    val authViewModel: AuthViewModel = viewModel()
    // Collected as State so that changePassword reads the seller at submit time, not at
    // composition time.
    val authenticatedSeller = authViewModel.authenticatedSeller.collectAsState()
    val coroutineScope = rememberCoroutineScope()
    // remember keeps one service instance and each field state across recompositions, so typed
    // text survives redraws but is lost when the dialog leaves composition.
    val apiService = remember { ABApiService() }

    val currentPassword = remember { mutableStateOf("") }
    val newPassword = remember { mutableStateOf("") }
    val confirmPassword = remember { mutableStateOf("") }
    val showCurrentPassword = remember { mutableStateOf(false) }
    val showNewPassword = remember { mutableStateOf(false) }
    val showConfirmPassword = remember { mutableStateOf(false) }
    val isLoading = remember { mutableStateOf(false) }

    Dialog(onDismissRequest = onDismiss) {
        // ChangePasswordDialogContent returns a function, which is applied to the card's column
        // scope through this.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(MaterialTheme.colorScheme.surface),
            elevation = CardDefaults.cardElevation(defaultElevation = 8.dp),
            content = {
                ChangePasswordDialogContent(
                    currentPassword,
                    showCurrentPassword,
                    isLoading,
                    newPassword,
                    showNewPassword,
                    confirmPassword,
                    showConfirmPassword,
                    onDismiss,
                    authenticatedSeller,
                    coroutineScope,
                    apiService,
                    onConfirm
                )(this)
            }
        )
    }
}

/**
 * No input checks happen here. Since confirmPassword is not passed in, any match between the new
 * and confirmation fields must be checked by the caller.
 */
internal fun changePassword(
    authenticatedSeller: State<AuthenticatedSeller?>,
    coroutineScope: CoroutineScope,
    apiService: ABApiService,
    onConfirm: (String, String) -> Unit,
    onDismiss: () -> Unit,
    isLoading: MutableState<Boolean>,
    currentPassword: MutableState<String>,
    newPassword: MutableState<String>
) {
    // When no seller is signed in, nothing is launched, no toast is shown and isLoading stays
    // unchanged.
    authenticatedSeller.value?.let { seller ->
        coroutineScope.launch {
            isLoading.value = true

            // If login throws, the change call is skipped and the exception goes to the message
            // mapping in catch. The login response itself is never inspected.
            try {
                // Primeiro, validar a senha atual fazendo login
                val loginResponse = apiService.login(LoginRequest(
                    Login = seller.login,
                    Password = currentPassword.value
                ))

                // Se chegou aqui, a senha atual está correta
                // Agora alterar a senha usando o ID do vendedor
                val sellerId = UUID.fromString(seller.id)
                // The UUID parse just above throws for a malformed seller.id, and that error
                // reaches the catch as a generic error message.
                val changeResponse = apiService.changeSellerPassword(
                    sellerId = sellerId,
                    currentPassword = currentPassword.value,
                    newPassword = newPassword.value
                )

                if (changeResponse.isSuccess) {
                    ToastManager.showSuccess("Senha alterada com sucesso!")
                    // onConfirm and then onDismiss run only after a successful change. Neither
                    // runs on a failed response or an exception.
                    onConfirm(currentPassword.value, newPassword.value)
                    onDismiss()
                } else {
                    ToastManager.showError(changeResponse.message ?: "Erro ao alterar senha")
                }

            } catch (e: Exception) {
                // Status is guessed by searching the exception message for text. A message
                // containing "401" yields "Senha atual incorreta". If a message contains both 401
                // and 404, the 401 text wins because the first match is taken.
                val errorMsg = when {
                    e.message?.contains("401") == true -> "Senha atual incorreta"
                    e.message?.contains("404") == true -> "Usuário não encontrado"
                    else -> "Erro ao alterar senha: ${e.message}"
                }
                ToastManager.showError(errorMsg)
            } finally {
                // Runs after success, after a failed response and after an exception alike, so the
                // form is always re-enabled.
                isLoading.value = false
            }
        }
    }
}
