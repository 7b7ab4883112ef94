package com.ab.app.composables

import androidx.compose.ui.input.pointer.AwaitPointerEventScope

/**
 * Aguarda eventos de ponteiro indefinidamente.
 */
internal class BarNavigationAwaitPointerEvents : suspend (AwaitPointerEventScope) -> Unit {
    /**
     * Never returns. Each awaitPointerEvent suspends until the next event, and the loop runs until
     * pointerInput cancels it.
     */
    override suspend fun invoke(scope: AwaitPointerEventScope) {
        awaitForever(scope)
    }
}

// Laço de espera dentro do escopo restrito de AwaitPointerEventScope
private val awaitForever: suspend AwaitPointerEventScope.() -> Unit = {
    while (true) {
        awaitPointerEvent()
    }
}
