package com.ab.app.screens

// Default callback that does nothing.
internal object RepeatBetScreenDefaultNavigateToProfile : Function0<Unit> {
    /**
     * Default for callers that pass no profile handler. Invoking it has no effect.
     */
    override fun invoke() {
    }
}
