package com.ab.app.components

import androidx.compose.runtime.MutableState

internal class ChangePasswordDialogChangePasswordDialogClosure1x1x1x5x1(field: MutableState<String>) :
    ChangePasswordDialogChangePasswordDialogClosure1x1x1x1x1(field)
