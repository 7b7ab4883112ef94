package com.ab.app.screens

internal object BetPreVisualizationBetPreVisualizationScreenClosure3 : () -> Unit {
    override fun invoke() {
    }
}
