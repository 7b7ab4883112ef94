package com.ab.app.screens

// Default callback that does nothing.
internal object RepeatBetScreenDefaultLogout : Function0<Unit> {
    /**
     * Default for callers that pass no logout handler. Invoking it has no effect.
     */
    override fun invoke() {
    }
}
