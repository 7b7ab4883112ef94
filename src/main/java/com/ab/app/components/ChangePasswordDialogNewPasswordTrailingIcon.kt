/*
 * Show/hide toggle for the new password field, inheriting all behaviour from
 * ChangePasswordDialogPasswordTrailingIcon.
 */
package com.ab.app.components

import androidx.compose.runtime.MutableState

internal class ChangePasswordDialogNewPasswordTrailingIcon(showPassword: MutableState<Boolean>) :
    ChangePasswordDialogPasswordTrailingIcon(showPassword)
