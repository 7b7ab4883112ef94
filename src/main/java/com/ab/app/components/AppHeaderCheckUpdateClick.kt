/*
 * Runs the header's update check as a click handler: it closes the dropdown, marks a check as
 * running, then calls the update service in a coroutine. A returned version is stored and opens
 * the update dialog; null shows a success toast, and an exception shows an error toast with its
 * message.
 */
package com.ab.app.components

import androidx.compose.runtime.MutableState
import com.ab.app.dataClass.AppVersion
import com.ab.app.services.ToastManager
import com.ab.app.services.UpdateService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class AppHeaderCheckUpdateClick(
    private val coroutineScope: CoroutineScope,
    private val showDropdown: MutableState<Boolean>,
    private val isCheckingUpdate: MutableState<Boolean>,
    private val updateService: UpdateService,
    private val availableUpdate: MutableState<AppVersion?>,
    private val showUpdateDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showDropdown.value = false
        isCheckingUpdate.value = true

        coroutineScope.launch {
            try {
                val update = updateService.checkForUpdates()
                if (update != null) {
                    availableUpdate.value = update
                    showUpdateDialog.value = true
                } else {
                    ToastManager.showSuccess("Você já está usando a versão mais recente!")
                }
            } catch (e: Exception) {
                ToastManager.showError("Erro ao verificar atualização: ${e.message}")
            } finally {
                // This runs on success, on null and on exception alike, so the in-progress flag
                // never stays set.
                isCheckingUpdate.value = false
            }
        }
    }
}
