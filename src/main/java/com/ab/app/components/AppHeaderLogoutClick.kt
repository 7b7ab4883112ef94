/*
 * Logs out from the header menu: it closes the dropdown, calls the view model's logout, shows a
 * toast, then calls onLogout last so the caller reacts after logout.
 */
package com.ab.app.components

import androidx.compose.runtime.MutableState
import com.ab.app.services.ToastManager
import com.ab.app.viewModel.AuthViewModel

internal class AppHeaderLogoutClick(
    private val authViewModel: AuthViewModel,
    private val onLogout: () -> Unit,
    private val showDropdown: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showDropdown.value = false
        authViewModel.logout()
        ToastManager.showSuccess("Você saiu da conta!")
        onLogout()
    }
}
