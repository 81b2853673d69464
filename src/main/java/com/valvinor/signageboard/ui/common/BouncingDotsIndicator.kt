/*
 * Draws a row of circular dots that loop forever, each fading in while rising and then falling
 * back while fading. BouncingDotsIndicator lays out count dots, and each BouncingDot runs its own
 * infinite transition whose 0-to-1 progress is mapped to opacity and lift.
 */
package com.valvinor.signageboard.ui.common

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.StartOffset
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.valvinor.signageboard.ui.theme.muted

@Composable
fun BouncingDotsIndicator(
    color: Color = muted,
    dotSize: Dp = 7.dp,
    spacing: Dp = 5.dp,
    count: Int = 3,
) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(spacing),
        verticalAlignment = Alignment.CenterVertically
    ) {
        for (index in 0 until count) {
            // Each dot starts 250 ms after the previous one, so the default three dots start at 0,
            // 250 and 500 ms; a count of zero or less leaves the row empty.
            BouncingDot(color, index * 250, dotSize)
        }
    }
}

@Composable
private fun BouncingDot(color: Color, delayMillis: Int, size: Dp) {
    val transition = rememberInfiniteTransition(label = "dot-$delayMillis")
    // Progress climbs 0 to 1 over 750 ms and, with Reverse, falls back over the next 750 ms, so
    // one bounce takes 1500 ms.
    val progress by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(750, easing = CubicBezierEasing(0.3f, 0f, 0.7f, 1f)),
            repeatMode = RepeatMode.Reverse,
            initialStartOffset = StartOffset(delayMillis)
        ),
        label = "progress"
    )
    Box(
        Modifier
            .size(size)
            .graphicsLayer {
                // Opacity spans 0.15 at rest to 1.0 at the peak, so a dot never fully vanishes.
                alpha = 0.15f + progress * 0.85f
                // Negative translation lifts the dot up to 4 dp; doing it in the graphics layer
                // leaves the layout size unchanged.
                translationY = -4.dp.toPx() * progress
            }
            .background(color, CircleShape)
    )
}
