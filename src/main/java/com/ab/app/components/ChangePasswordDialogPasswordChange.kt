package com.ab.app.components

import androidx.compose.runtime.MutableState

/** Atualiza o campo de senha digitado */
internal open class ChangePasswordDialogPasswordChange(private val field: MutableState<String>) : (String) -> Unit {
    /**
     * Stores every change as typed, with no trimming or length limit.
     */
    override fun invoke(value: String) {
        field.value = value
    }
}
