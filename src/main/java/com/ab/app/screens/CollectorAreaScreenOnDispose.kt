package com.ab.app.screens

import androidx.compose.runtime.DisposableEffectResult
import com.ab.app.viewModel.CollectorViewModel

/**
 * Faz logout do coletor quando a tela sai da composição.
 */
class CollectorAreaScreenOnDispose(
    private val collectorViewModel: CollectorViewModel,
) : DisposableEffectResult {
    /**
     * Called when the DisposableEffect leaves composition. Logout also runs when this screen is
     * simply navigated away from, not just on explicit exit.
     */
    override fun dispose() {
        collectorViewModel.logout()
    }
}
