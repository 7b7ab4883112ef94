package com.ab.app.components

import com.ab.app.services.ToastManager

internal object UnifiedToastUnifiedToastClosure1x1 : () -> Unit {
    override fun invoke() {
        ToastManager.dismissToast()
    }
}
