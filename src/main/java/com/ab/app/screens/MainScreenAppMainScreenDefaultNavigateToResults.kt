/*
 * No-op default for onNavigateToResults; invoking it does nothing at all.
 */
package com.ab.app.screens

internal object MainScreenAppMainScreenDefaultNavigateToResults : () -> Unit {
    override fun invoke() {}
}
