package com.ab.app.components

import androidx.compose.runtime.MutableState

/** Atualiza o campo de senha digitado */
internal open class ChangePasswordDialogChangePasswordDialogClosure1x1x1x1x1(private val field: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        field.value = value
    }
}
