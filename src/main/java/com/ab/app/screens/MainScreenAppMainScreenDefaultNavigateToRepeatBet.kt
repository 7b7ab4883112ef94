/*
 * No-op default for onNavigateToRepeatBet; invoking it does nothing.
 */
package com.ab.app.screens

internal object MainScreenAppMainScreenDefaultNavigateToRepeatBet : () -> Unit {
    override fun invoke() {}
}
