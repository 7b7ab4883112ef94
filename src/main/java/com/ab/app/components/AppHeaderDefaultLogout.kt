/*
 * Callable taking no arguments whose invocation does nothing at all.
 */
package com.ab.app.components

internal object AppHeaderDefaultLogout : Function0<Unit> {
    override fun invoke() {
    }
}
