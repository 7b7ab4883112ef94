/*
 * Click handler for the change-password dialog's confirm button, built from the dialog's state
 * holders. It reads the field states at click time, so it always checks the latest typed values.
 * It either shows one error through ToastManager or hands everything to changePassword. The
 * confirmation is not passed on, because by then it equals the new password.
 */
package com.ab.app.components

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.ab.app.dataClass.AuthenticatedSeller
import com.ab.app.services.ABApi.ABApiService
import com.ab.app.services.ToastManager
import kotlinx.coroutines.CoroutineScope

/** Confirma a alteração: campos preenchidos e nova senha igual à confirmação */
internal class ChangePasswordDialogConfirmClick(
    private val currentPassword: MutableState<String>,
    private val newPassword: MutableState<String>,
    private val confirmPassword: MutableState<String>,
    private val authenticatedSeller: State<AuthenticatedSeller?>,
    private val coroutineScope: CoroutineScope,
    private val apiService: ABApiService,
    private val onConfirm: (String, String) -> Unit,
    private val onDismiss: () -> Unit,
    private val isLoading: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        when {
            // isBlank also rejects input made only of whitespace, e.g. a password of three spaces.
            currentPassword.value.isBlank() || newPassword.value.isBlank() || confirmPassword.value.isBlank() ->
                ToastManager.showError("Preencha todos os campos")
            newPassword.value != confirmPassword.value ->
                ToastManager.showError("A nova senha e a confirmação não coincidem")
            else -> changePassword(
                authenticatedSeller,
                coroutineScope,
                apiService,
                onConfirm,
                onDismiss,
                isLoading,
                currentPassword,
                newPassword
            )
        }
    }
}
