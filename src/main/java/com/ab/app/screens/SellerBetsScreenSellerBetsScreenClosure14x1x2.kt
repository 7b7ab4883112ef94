package com.ab.app.screens

import androidx.compose.runtime.MutableState

internal class SellerBetsScreenSellerBetsScreenClosure14x1x2(private val consultError: MutableState<String?>) :
    (String) -> Unit {
    override fun invoke(error: String) {
        consultError.value = error
    }
}
