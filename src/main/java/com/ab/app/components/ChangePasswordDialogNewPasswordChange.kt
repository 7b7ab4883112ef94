/*
 * Setter for the new password field; all behaviour comes from ChangePasswordDialogPasswordChange.
 */
package com.ab.app.components

import androidx.compose.runtime.MutableState

internal class ChangePasswordDialogNewPasswordChange(field: MutableState<String>) :
    ChangePasswordDialogPasswordChange(field)
