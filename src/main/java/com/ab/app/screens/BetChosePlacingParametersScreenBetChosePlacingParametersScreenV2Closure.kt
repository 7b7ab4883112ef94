package com.ab.app.screens

// No-op callback.
internal object BetChosePlacingParametersScreenBetChosePlacingParametersScreenV2Closure : () -> Unit {
    override fun invoke(): Unit {}
}
