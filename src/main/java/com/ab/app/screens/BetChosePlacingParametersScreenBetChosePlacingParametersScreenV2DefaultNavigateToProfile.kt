package com.ab.app.screens

// No-op callback.
internal object BetChosePlacingParametersScreenBetChosePlacingParametersScreenV2DefaultNavigateToProfile : () -> Unit {
    override fun invoke(): Unit {}
}
