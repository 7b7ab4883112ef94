/*
 * No-op default for onNavigateToProfile; invoking it does nothing at all.
 */
package com.ab.app.screens

internal object MainScreenAppMainScreenDefaultNavigateToProfile : () -> Unit {
    override fun invoke() {}
}
