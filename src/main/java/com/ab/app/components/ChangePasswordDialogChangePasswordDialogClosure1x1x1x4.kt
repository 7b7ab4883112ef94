package com.ab.app.components

import androidx.compose.runtime.MutableState

internal class ChangePasswordDialogChangePasswordDialogClosure1x1x1x4(showPassword: MutableState<Boolean>) :
    ChangePasswordDialogChangePasswordDialogClosure1x1x1x2(showPassword)
