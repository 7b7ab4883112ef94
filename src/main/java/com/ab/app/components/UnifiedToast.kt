/*
 * Shows the toast currently held by ToastManager as a top-end popup card that slides, fades and
 * scales in, counts a progress value down over about three seconds, then animates out and calls
 * the dismiss callback. UnifiedToast collects the manager's state and composes
 * AnimatedToastContent only while a toast is present. All per-toast state and the timer are keyed
 * by toast.id, so a new toast restarts the whole cycle. The card body gets the visibility and
 * progress state objects rather than their current values.
 */
package com.ab.app.components

import androidx.compose.animation.core.EaseInOut
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.animateIntAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import com.ab.app.services.ToastData
import com.ab.app.services.ToastManager

/**
 * Главный composable для отображения toast отовсюду через popup window
 */
@Composable
fun UnifiedToast() {
    val currentToast by ToastManager.currentToast.collectAsState()
    // Copied into a plain local because a delegated property cannot be smart-cast to non-null.
    val toast = currentToast
    
    if (toast != null) {
        AnimatedToastContent(
            toast = toast,
            onDismiss = UnifiedToastDismiss
        )
    }
}

@Composable
private fun AnimatedToastContent(
    toast: ToastData,
    onDismiss: () -> Unit
) {
    // Keyed by toast.id so a new toast starts hidden with full progress; the state object itself
    // is later handed to the card content so it can read the live value.
    val isVisibleState = remember(toast.id) { mutableStateOf(false) }
    var isVisible by isVisibleState
    var progress by remember(toast.id) { mutableStateOf(1f) }
    val toastColor = if (toast.isSuccess) Color(0xFF00724C) else Color(0xFFFF5722)
    
    // Horizontal slide animation
    val slideOffset by animateIntAsState(
        targetValue = if (isVisible) 0 else -400,
        animationSpec = spring(
            dampingRatio = 0.5f,
            stiffness = 200f
        ),
        label = "slide_animation"
    )
    
    // Alpha animation for fading
    val alpha by animateFloatAsState(
        targetValue = if (isVisible) 1f else 0f,
        animationSpec = tween(
            durationMillis = 300,
            delayMillis = 0,
            easing = EaseInOut
        ),
        label = "alpha_animation"
    )
    
    // Scale animation for entrance/exit
    val scale by animateFloatAsState(
        targetValue = if (isVisible) 1f else 0.8f,
        animationSpec = spring(
            dampingRatio = 0.5f,
            stiffness = 200f
        ),
        label = "scale_animation"
    )
    
    // Progress animation
    val animatedProgressState = animateFloatAsState(
        targetValue = progress,
        animationSpec = tween(
            durationMillis = 100,
            delayMillis = 0,
            easing = LinearEasing
        ),
        label = "progress_animation"
    )
    
    // Auto-hide logic
    LaunchedEffect(toast.id) {
        // The first frame renders with hidden targets, so flipping this here is what triggers the
        // entrance animations.
        isVisible = true
        val totalDuration = 3000L
        val updateInterval = 50L
        // 3000 / 50 = 60 steps; the loop runs i = 60 down to 0, giving 61 values from 1.0 to 0.0
        // and about 3050 ms of waiting. The 100 ms progress tween smooths the 50 ms jumps.
        val steps = (totalDuration / updateInterval).toInt()
        
        for (i in steps downTo 0) {
            progress = i.toFloat() / steps
            kotlinx.coroutines.delay(updateInterval)
        }
        
        // A newer toast id cancels this coroutine, so an outdated toast never reaches onDismiss.
        isVisible = false
        // Matches the 300 ms alpha tween so the fade finishes before dismissal.
        kotlinx.coroutines.delay(300)
        onDismiss()
    }
    
    // Only show popup if it should be visible (alpha > 0)
    if (alpha > 0f) {
        // Not focusable and ignores back presses and outside taps, so only the timer ends the
        // toast.
        Popup(
            alignment = Alignment.TopEnd,
            properties = PopupProperties(
                focusable = false,
                dismissOnBackPress = false,
                dismissOnClickOutside = false
            )
        ) {
            Card(
                modifier = Modifier
                    .padding(16.dp)
                    .widthIn(min = 200.dp, max = 280.dp)
                    .graphicsLayer {
                        translationX = slideOffset.toFloat()
                        this.alpha = alpha
                        this.scaleX = scale
                        this.scaleY = scale
                    }
                    .shadow(
                        elevation = 8.dp,
                        shape = RoundedCornerShape(8.dp),
                        spotColor = Color.Black.copy(alpha = 0.2f)
                    ),
                shape = RoundedCornerShape(8.dp),
                colors = CardDefaults.cardColors(
                    containerColor = Color.White
                ),
                elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
                content = {
                    UnifiedToastAnimatedToastContentCardContent(
                        toastColor,
                        toast,
                        isVisibleState,
                        animatedProgressState
                    )(this)
                }
            )
        }
    }
}
