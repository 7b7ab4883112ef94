/*
 * Inverts the shared balance-visibility flag, so each call swaps between shown and hidden.
 */
package com.ab.app.components

import androidx.compose.runtime.MutableState

internal class AppHeaderWalletCardClick(private val showWalletBalance: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() {
        showWalletBalance.value = !showWalletBalance.value
    }
}
