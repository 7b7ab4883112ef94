package com.ab.app.components

import androidx.compose.runtime.MutableState

internal class AppHeaderAppHeaderClosure6x1x1x1x1x1x1(private val showWalletBalance: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() {
        showWalletBalance.value = !showWalletBalance.value
    }
}
