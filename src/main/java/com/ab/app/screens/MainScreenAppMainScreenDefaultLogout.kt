/*
 * No-op default for AppMainScreen's onLogout; invoking it does nothing.
 */
package com.ab.app.screens

internal object MainScreenAppMainScreenDefaultLogout : () -> Unit {
    override fun invoke() {}
}
