/*
 * Handles clicks on the profile's edit button, whose action depends on the current edit flag. It
 * reads the flag at click time rather than capturing it, so one instance stays valid across mode
 * changes.
 */
package com.ab.app.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.text.input.TextFieldValue

import com.ab.app.dataClass.AuthenticatedSeller
import com.ab.app.services.ABApi.ABApiService
import com.ab.app.viewModel.AuthViewModel

import kotlinx.coroutines.CoroutineScope

// Saves the profile while editing, otherwise switches to edit mode.
internal class ProfileScreenEditClick(
    private val isEditing: MutableState<Boolean>,
    private val authenticatedSeller: State<AuthenticatedSeller?>,
    private val coroutineScope: CoroutineScope,
    private val apiService: ABApiService,
    private val authViewModel: AuthViewModel,
    private val isLoading: MutableState<Boolean>,
    private val nameValue: MutableState<TextFieldValue>,
    private val phoneValue: MutableState<TextFieldValue>
) : () -> Unit {
    override fun invoke() {
        if (isEditing.value) {
            // Hands over the state holders themselves, not their values, so saveProfile can read
            // the latest name and phone and update the loading and editing flags.
            saveProfile(
                authenticatedSeller,
                coroutineScope,
                apiService,
                authViewModel,
                isLoading,
                nameValue,
                phoneValue,
                isEditing
            )
        } else {
            // Only flips the flag: nothing is sent and the field values stay as they are, so the
            // first click just unlocks editing.
            isEditing.value = true
        }
    }
}
