/*
 * Draws the body of a toast card: a row with a round colored icon badge, the message and a close
 * button, above a thin progress bar. The class is itself a composable function of a ColumnScope,
 * so an instance can be passed where a Card's content lambda is expected. The color, toast data
 * and both state holders come in through the constructor. isVisible is only handed on to the
 * close-click handler, while animatedProgress is read during composition, so each change to its
 * value recomposes the bar's width.
 */
package com.ab.app.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ab.app.services.ToastData

/**
 * Toast 卡片内容：图标、消息、关闭按钮和进度条
 */
internal class UnifiedToastAnimatedToastContentCardContent(
    private val toastColor: Color,
    private val toast: ToastData,
    private val isVisible: MutableState<Boolean>,
    private val animatedProgress: State<Float>
) : @Composable (ColumnScope) -> Unit {

    @Composable
    override fun invoke(cardScope: ColumnScope) {
        // Stacks the content row above the progress bar in that order, so the bar sits along the
        // bottom edge of the card.
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(8.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // A 20dp card with a 10dp corner radius, half its size, renders as a filled circle
                // in the toast color. The icon composable is built from the toast and invoked with
                // the card's own ColumnScope.
                Card(
                    modifier = Modifier.size(20.dp),
                    shape = RoundedCornerShape(10.dp),
                    colors = CardDefaults.cardColors(containerColor = toastColor),
                    elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
                    content = { UnifiedToastAnimatedToastContentIcon(toast)(this) }
                )

                Spacer(Modifier.width(6.dp))

                // Weight 1f gives the message all width left after the badge, spacers and button.
                // The close button therefore stays at the row's end, and long text wraps instead
                // of pushing it out.
                Text(
                    text = toast.message,
                    modifier = Modifier.weight(1f),
                    color = Color.Black,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Normal
                )

                Spacer(Modifier.width(4.dp))

                // 关闭按钮
                val dismissHandler: () -> Unit = remember(isVisible) {
                    // Keyed on the isVisible state object, so the same handler is reused across
                    // recompositions and rebuilt only if a different state holder is passed in.
                    UnifiedToastAnimatedToastContentCloseClick(isVisible)
                }
                IconButton(
                    onClick = dismissHandler,
                    modifier = Modifier.size(16.dp)
                ) {
                    Icon(
                        imageVector = Icons.Filled.Close,
                        contentDescription = "关闭",
                        tint = Color.Black,
                        modifier = Modifier.size(12.dp)
                    )
                }
            }

            // 动画进度条
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(2.dp)
                    .clip(
                        RoundedCornerShape(
                            topStart = 0.dp,
                            topEnd = 0.dp,
                            bottomStart = 8.dp,
                            bottomEnd = 8.dp
                        )
                    )
            ) {
                // Track layer: a faint gray strip filling the whole 2dp bar. It is drawn first so
                // the fill lies over it.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.Gray.copy(alpha = 0.2f))
                )

                // Fill layer: its width is animatedProgress.value as a fraction of the bar, so 0.5
                // covers half the track and 1.0 covers all of it.
                Box(
                    modifier = Modifier
                        .fillMaxHeight()
                        .fillMaxWidth(animatedProgress.value)
                        .background(toastColor)
                )
            }
        }
    }
}
