package com.ab.app.screens

/**
 * Default no-op handler; calling it has no effect.
 */
internal object BetPreVisualizationBetPreVisualizationScreenDefaultNavigationProfile : () -> Unit {
    override fun invoke() {
    }
}
