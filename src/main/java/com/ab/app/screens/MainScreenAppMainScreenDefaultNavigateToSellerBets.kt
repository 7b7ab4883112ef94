/*
 * No-op default for onNavigateToSellerBets; invoking it does nothing.
 */
package com.ab.app.screens

internal object MainScreenAppMainScreenDefaultNavigateToSellerBets : () -> Unit {
    override fun invoke() {}
}
