package com.ab.app.screens

/**
 * Default no-op handler; calling it has no effect.
 */
object BetPreVisualizationBetPreVisualizationScreenDefaultLogOut : (() -> Unit) {
    override fun invoke() {}
}
