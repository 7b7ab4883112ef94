package com.ab.app.screens

import com.ab.app.dataClass.CollectorUser

// Default collector callback that ignores the selected user.
internal object RepeatBetScreenDefaultNavigateToCollectorArea : Function1<CollectorUser, Unit> {
    /**
     * Default for callers that pass no handler. The selected collector is discarded.
     */
    override fun invoke(it: CollectorUser) {
    }
}
