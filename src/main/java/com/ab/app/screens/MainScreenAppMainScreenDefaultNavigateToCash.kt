/*
 * No-op default for AppMainScreen's onNavigateToCash; invoking does nothing.
 */
package com.ab.app.screens

internal object MainScreenAppMainScreenDefaultNavigateToCash : () -> Unit {
    override fun invoke() {}
}
