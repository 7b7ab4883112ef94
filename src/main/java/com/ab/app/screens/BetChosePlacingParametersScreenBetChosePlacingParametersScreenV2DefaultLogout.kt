package com.ab.app.screens

// No-op callback.
internal object BetChosePlacingParametersScreenBetChosePlacingParametersScreenV2DefaultLogout : () -> Unit {
    override fun invoke(): Unit {}
}
