/*
 * Draws a TV header row with a logo and two-part wordmark on the left and an optional pill-shaped
 * status chip on the right. The caller supplies the chip's text and dot color. A private helper
 * draws the dot and, when pulsing is true, adds an expanding, fading ripple around it. With the
 * default arguments the chip still shows, but with an empty label and a transparent dot.
 */
package com.valvinor.signageboard.ui.common

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.tv.material3.Text

import com.valvinor.signageboard.R
import com.valvinor.signageboard.ui.theme.hair
import com.valvinor.signageboard.ui.theme.muted
import com.valvinor.signageboard.ui.theme.surface1
import com.valvinor.signageboard.ui.theme.tbText

@Composable
fun TellyboardBrandHeader(
    statusDotColor: Color = Color.Transparent,
    statusText: String = "",
    pulsing: Boolean = false,
    showStatusChip: Boolean = true,
) {
    // SpaceBetween pushes the brand group to the left edge and the chip to the right. When
    // showStatusChip is false, only the brand group remains, at the start.
    Row(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A null contentDescription makes accessibility services skip the logo, leaving the
            // wordmark text beside it to carry the name.
            Image(
                painter = painterResource(R.drawable.logo_dark),
                contentDescription = null,
                modifier = Modifier.size(32.dp),
            )
            // The wordmark is split into two Text calls so each half gets its own weight, SemiBold
            // then Bold, at the same size and negative letter spacing.
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                Text(
                    "Telly",
                    color = tbText,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.SemiBold,
                    letterSpacing = (-1).sp,
                )
                Text(
                    "board",
                    color = tbText,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    letterSpacing = (-1).sp,
                )
            }
        }

        if (showStatusChip) {
            // A 999.dp corner radius exceeds half the chip's height, so the corners round into a
            // full pill. The same shape goes to both border and background so the outline matches
            // the fill.
            Row(
                Modifier
                    .border(1.dp, hair, RoundedCornerShape(999.dp))
                    .background(surface1, RoundedCornerShape(999.dp))
                    .padding(horizontal = 12.dp, vertical = 7.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                StatusDot(color = statusDotColor, pulsing = pulsing)
                Text(
                    statusText,
                    color = muted,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium,
                )
            }
        }
    }
}

@Composable
private fun StatusDot(color: Color, pulsing: Boolean) {
    // Both animations run even when pulsing is false; only the drawing step checks the flag.
    val inf = rememberInfiniteTransition(label = "statusDot")
    // Each 2400 ms cycle grows the ripple from 1x to 2.8x the dot radius, then restarts at 1x. In
    // the 10.dp canvas the base radius is 5.dp, so the ring reaches 14.dp, past the canvas edges,
    // since nothing here clips drawing.
    val ripple by inf.animateFloat(
        initialValue = 1f,
        targetValue = 2.8f,
        animationSpec = infiniteRepeatable(tween(2400, easing = FastOutSlowInEasing), RepeatMode.Restart),
        label = "rippleScale",
    )
    // Sharing the same timing and easing makes the ring fade from 0.45 to 0 just as it reaches
    // full size.
    val rippleAlpha by inf.animateFloat(
        initialValue = 0.45f,
        targetValue = 0f,
        animationSpec = infiniteRepeatable(tween(2400, easing = FastOutSlowInEasing), RepeatMode.Restart),
        label = "rippleAlpha",
    )

    Canvas(modifier = Modifier.size(10.dp)) {
        val r = size.minDimension / 2f
        // The ripple is drawn before the solid dot so the dot paints over its center.
        if (pulsing) {
            drawCircle(color.copy(alpha = rippleAlpha), radius = r * ripple)
        }
        drawCircle(color, radius = r)
    }
}
