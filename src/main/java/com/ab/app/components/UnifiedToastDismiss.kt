/*
 * Dismisses the current toast through ToastManager as a no-argument callback.
 */
package com.ab.app.components

import com.ab.app.services.ToastManager

internal object UnifiedToastDismiss : () -> Unit {
    override fun invoke() {
        ToastManager.dismissToast()
    }
}
