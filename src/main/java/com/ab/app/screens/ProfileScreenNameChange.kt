/*
 * Acts as the profile name field's change callback.
 */
package com.ab.app.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

// Accepts name edits only while in edit mode.
internal class ProfileScreenNameChange(
    private val isEditing: MutableState<Boolean>,
    private val nameValue: MutableState<TextFieldValue>
) : (TextFieldValue) -> Unit {
    override fun invoke(it: TextFieldValue) {
        // Outside edit mode the new value is dropped, so the field keeps both its previous text
        // and its selection.
        if (isEditing.value) {
            nameValue.value = it
        }
    }
}
