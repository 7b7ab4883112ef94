/*
 * Setter for the confirmation field; all behaviour comes from ChangePasswordDialogPasswordChange.
 */
package com.ab.app.components

import androidx.compose.runtime.MutableState

internal class ChangePasswordDialogConfirmPasswordChange(field: MutableState<String>) :
    ChangePasswordDialogPasswordChange(field)
