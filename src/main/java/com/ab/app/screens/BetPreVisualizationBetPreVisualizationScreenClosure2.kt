package com.ab.app.screens

internal object BetPreVisualizationBetPreVisualizationScreenClosure2 : () -> Unit {
    override fun invoke() {
    }
}
