/*
 * Holds a navigation callback for a collector user that does nothing when called.
 */
package com.ab.app.screens

import com.ab.app.dataClass.CollectorUser

internal object MainScreenAppMainScreenDefaultNavigateToCollectorArea : (CollectorUser) -> Unit {
    override fun invoke(it: CollectorUser) {}
}
