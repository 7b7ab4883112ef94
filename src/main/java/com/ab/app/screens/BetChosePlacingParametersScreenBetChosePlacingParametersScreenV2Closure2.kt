package com.ab.app.screens

// No-op callback.
internal object BetChosePlacingParametersScreenBetChosePlacingParametersScreenV2Closure2 : () -> Unit {
    override fun invoke(): Unit {}
}
