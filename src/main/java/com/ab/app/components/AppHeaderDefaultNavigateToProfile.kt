/*
 * Default profile action for AppHeader; invoking it does nothing.
 */
package com.ab.app.components

internal object AppHeaderDefaultNavigateToProfile : Function0<Unit> {
    override fun invoke() {
    }
}
