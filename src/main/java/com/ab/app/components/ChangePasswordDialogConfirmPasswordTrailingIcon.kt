/*
 * Show/hide toggle for the confirmation field, inheriting all behaviour from
 * ChangePasswordDialogPasswordTrailingIcon.
 */
package com.ab.app.components

import androidx.compose.runtime.MutableState

internal class ChangePasswordDialogConfirmPasswordTrailingIcon(showPassword: MutableState<Boolean>) :
    ChangePasswordDialogPasswordTrailingIcon(showPassword)
