package com.ab.app.screens

object BetPreVisualizationBetPreVisualizationScreenClosure : (() -> Unit) {
    override fun invoke() {}
}
