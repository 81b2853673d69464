/*
 * Draws two full-screen ambient backdrops in Compose. Each stacks its layers inside one Box, in
 * paint order: a radial-gradient base, three blurred circular gradient blobs, then a darkening
 * radial vignette on top. Each composable owns one infinite transition whose floats move the
 * blobs, and in the standby version also pulse one blob's alpha. The animated values are read only
 * inside offset lambdas or alpha, so the gradients themselves never change. Two private previews
 * render each backdrop at 1000 by 560 dp.
 */
package com.valvinor.signageboard.ui.common

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.blur
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.valvinor.signageboard.ui.theme.ink

@Composable
fun TellyboardBackground() {
    // All six floats share this transition. Each blob's X and Y use the same duration and Reverse
    // mode, so the blob slides back and forth along a straight line. For example, blob 1 goes from
    // (0,0) to (60,45) dp in 34 s and back. The 34, 42 and 50 s durations drift the blobs out of
    // step.
    val inf = rememberInfiniteTransition(label = "ambient")
    val b1dx by inf.animateFloat(0f, 60f, animationSpec = infiniteRepeatable(tween(34_000, easing = LinearEasing), RepeatMode.Reverse), label = "b1x")
    val b1dy by inf.animateFloat(0f, 45f, animationSpec = infiniteRepeatable(tween(34_000, easing = LinearEasing), RepeatMode.Reverse), label = "b1y")
    val b2dx by inf.animateFloat(0f, -70f, animationSpec = infiniteRepeatable(tween(42_000, easing = LinearEasing), RepeatMode.Reverse), label = "b2x")
    val b2dy by inf.animateFloat(0f, -35f, animationSpec = infiniteRepeatable(tween(42_000, easing = LinearEasing), RepeatMode.Reverse), label = "b2y")
    val b3dx by inf.animateFloat(0f, -45f, animationSpec = infiniteRepeatable(tween(50_000, easing = LinearEasing), RepeatMode.Reverse), label = "b3x")
    val b3dy by inf.animateFloat(0f, 30f, animationSpec = infiniteRepeatable(tween(50_000, easing = LinearEasing), RepeatMode.Reverse), label = "b3y")

    Box(Modifier.fillMaxSize()) {
        Canvas(Modifier.fillMaxSize()) {
            // The gradient is centred at 18% of the width and 12% of the height. Its radius is
            // 0.85 of the width, so it reaches 850 px on a 1000 px-wide canvas. Past that radius,
            // the last stop's color fills the rest.
            drawRect(
                brush = Brush.radialGradient(
                    0f to Color(0xFF11151F),
                    0.46f to ink,
                    1f to Color(0xFF06070A),
                    center = Offset(size.width * 0.18f, size.height * 0.12f),
                    radius = size.width * 0.85f
                )
            )
        }

        // This blob sits at the Box's top-start. It starts at (-90,-110) dp, partly off the edge,
        // and drifts to (-30,-65) dp. Each dp term is rounded to pixels separately before the
        // terms are summed.
        Box(
            Modifier
                .offset { IntOffset((-90).dp.roundToPx() + b1dx.dp.roundToPx(), (-110).dp.roundToPx() + b1dy.dp.roundToPx()) }
                .size(320.dp)
                .blur(50.dp)
                .background(Brush.radialGradient(listOf(Color(0x8C54E0C4), Color.Transparent)), CircleShape)
        )
        // Aligned bottom-end and pushed outward by (80,100) dp. The animation pulls it back in to
        // (10,65) dp at the far end.
        Box(
            Modifier
                .align(Alignment.BottomEnd)
                .offset { IntOffset(80.dp.roundToPx() + b2dx.dp.roundToPx(), 100.dp.roundToPx() + b2dy.dp.roundToPx()) }
                .size(300.dp)
                .blur(50.dp)
                .background(Brush.radialGradient(listOf(Color(0x75636EEB), Color.Transparent)), CircleShape)
        )
        // Starts at the exact centre and moves to (-45,30) dp from it. Blur precedes background in
        // every blob, so the painted circle is drawn inside the blurred layer.
        Box(
            Modifier
                .align(Alignment.Center)
                .offset { IntOffset(b3dx.dp.roundToPx(), b3dy.dp.roundToPx()) }
                .size(220.dp)
                .blur(50.dp)
                .background(Brush.radialGradient(listOf(Color(0x4D785AC8), Color.Transparent)), CircleShape)
        )

        Canvas(Modifier.fillMaxSize()) {
            // The radius is half the shorter side, so it is 280 px on a 1000 by 560 px canvas. The
            // first 52% of the radius stays clear, and everything beyond the radius, including a
            // wide screen's sides, gets the full edge shade.
            val glowRadius = size.minDimension * 0.5f
            drawRect(
                brush = Brush.radialGradient(
                    0f to Color.Transparent,
                    0.52f to Color.Transparent,
                    1f to Color(0x8C000000),
                    center = Offset(size.width * 0.5f, size.height * 0.42f),
                    radius = glowRadius
                )
            )
        }
    }
}

@Composable
fun StandbyBackground() {
    val inf = rememberInfiniteTransition(label = "standbyAmbient")
    // Pulses between 0.34 and 0.6, easing fast-out-slow-in over 9 s each way. This alpha is the
    // only animated value in this file that is not an offset.
    val b1Alpha by inf.animateFloat(0.34f, 0.6f, animationSpec = infiniteRepeatable(tween(9_000, easing = FastOutSlowInEasing), RepeatMode.Reverse), label = "b1Alpha")
    val b2dx by inf.animateFloat(0f, 120f, animationSpec = infiniteRepeatable(tween(40_000, easing = LinearEasing), RepeatMode.Reverse), label = "b2dx")
    val b2dy by inf.animateFloat(0f, 80f, animationSpec = infiniteRepeatable(tween(40_000, easing = LinearEasing), RepeatMode.Reverse), label = "b2dy")
    val b3dx by inf.animateFloat(0f, -120f, animationSpec = infiniteRepeatable(tween(48_000, easing = LinearEasing), RepeatMode.Reverse), label = "b3dx")
    val b3dy by inf.animateFloat(0f, -60f, animationSpec = infiniteRepeatable(tween(48_000, easing = LinearEasing), RepeatMode.Reverse), label = "b3dy")

    Box(Modifier.fillMaxSize()) {
        Canvas(Modifier.fillMaxSize()) {
            drawRect(
                brush = Brush.radialGradient(
                    0f to Color(0xFF11151F),
                    0.48f to Color(0xFF0A0C11),
                    1f to Color(0xFF06070A),
                    center = Offset(size.width * 0.5f, size.height * 0.16f),
                    radius = size.width * 0.9f
                )
            )
        }

        // This blob never moves; only its opacity changes. It stays centred, 500 dp wide and
        // blurred by 100 dp.
        Box(
            Modifier
                .size(500.dp)
                .align(Alignment.Center)
                .alpha(b1Alpha)
                .blur(100.dp)
                .background(Brush.radialGradient(listOf(Color(0x8C54E0C4), Color.Transparent)), CircleShape)
        )
        // No alignment, so it is placed from the top-start. It drifts from (-130,-160) dp to
        // (-10,-80) dp at a fixed 0.5 alpha.
        Box(
            Modifier
                .size(410.dp)
                .offset { IntOffset((-130).dp.roundToPx() + b2dx.dp.roundToPx(), (-160).dp.roundToPx() + b2dy.dp.roundToPx()) }
                .alpha(0.5f)
                .blur(100.dp)
                .background(Brush.radialGradient(listOf(Color(0x75636EEB), Color.Transparent)), CircleShape)
        )
        // Aligned bottom-end, it drifts from (130,160) dp outward to (10,100) dp.
        Box(
            Modifier
                .size(380.dp)
                .align(Alignment.BottomEnd)
                .offset { IntOffset(130.dp.roundToPx() + b3dx.dp.roundToPx(), 160.dp.roundToPx() + b3dy.dp.roundToPx()) }
                .alpha(0.5f)
                .blur(100.dp)
                .background(Brush.radialGradient(listOf(Color(0x4D785AC8), Color.Transparent)), CircleShape)
        )

        // Unlike the first vignette, this radius scales with the width: 750 px on a 1000 px
        // canvas. It stays clear up to half that radius.
        Canvas(Modifier.fillMaxSize()) {
            drawRect(
                brush = Brush.radialGradient(
                    0f to Color.Transparent,
                    0.5f to Color.Transparent,
                    1f to Color(0x99000000),
                    center = Offset(size.width * 0.5f, size.height * 0.45f),
                    radius = size.width * 0.75f
                )
            )
        }
    }
}

/**
 * Both previews use the same 1000 by 560 dp frame, so the two backdrops can be compared side by
 * side.
 */
@Preview(name = "Ambient Background", widthDp = 1000, heightDp = 560, showBackground = true)
@Composable
private fun PreviewTellyboardBackground() { TellyboardBackground() }

@Preview(name = "Standby Background", widthDp = 1000, heightDp = 560, showBackground = true)
@Composable
private fun PreviewStandbyBackground() { StandbyBackground() }
