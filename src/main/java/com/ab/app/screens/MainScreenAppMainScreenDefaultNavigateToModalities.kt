/*
 * No-op default for onNavigateToModalities; invoking it does nothing.
 */
package com.ab.app.screens

internal object MainScreenAppMainScreenDefaultNavigateToModalities : () -> Unit {
    override fun invoke() {}
}
