/*
 * Stores the consult error message in shared state for the screen to read.
 */
package com.ab.app.screens

import androidx.compose.runtime.MutableState

internal class SellerBetsScreenConsultBetError(private val consultError: MutableState<String?>) :
    (String) -> Unit {
    override fun invoke(error: String) {
        consultError.value = error
    }
}
