/*
 * Callable that takes a collector user and ignores it entirely.
 */
package com.ab.app.components

import com.ab.app.dataClass.CollectorUser

internal object AppHeaderDefaultNavigateToCollectorArea : Function1<CollectorUser, Unit> {
    override fun invoke(user: CollectorUser) {
    }
}
