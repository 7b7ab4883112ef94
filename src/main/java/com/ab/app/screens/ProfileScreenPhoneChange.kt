/*
 * Acts as the profile phone field's change callback.
 */
package com.ab.app.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

// Accepts phone edits only while in edit mode.
internal class ProfileScreenPhoneChange(
    private val isEditing: MutableState<Boolean>,
    private val phoneValue: MutableState<TextFieldValue>
) : (TextFieldValue) -> Unit {
    override fun invoke(it: TextFieldValue) {
        // Outside edit mode the new value is dropped, so the field keeps both its previous text
        // and its selection.
        if (isEditing.value) {
            phoneValue.value = it
        }
    }
}
