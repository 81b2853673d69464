/*
 * Draws the startup screen: a background, a brand logo, a spinning ring and a version label.
 * BoxWithConstraints supplies maxHeight, so the logo and spinner positions scale with the screen's
 * height. The spinner is a fixed two-arc drawing that an endlessly repeating angle animation
 * rotates.
 */
package com.valvinor.signageboard.ui.startup

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.valvinor.signageboard.R
import com.valvinor.signageboard.ui.common.TellyboardBackground
import com.valvinor.signageboard.ui.theme.IBMPlexMono
import com.valvinor.signageboard.ui.theme.accent
import com.valvinor.signageboard.ui.theme.hair
import com.valvinor.signageboard.ui.theme.muted
import com.valvinor.signageboard.utils.Logger

@Composable
fun StartupScreen() {
    // The Unit key makes this log run once, when the screen first enters composition, and not
    // again on recomposition.
    LaunchedEffect(Unit) { Logger.i("StartupScreen") }
    BoxWithConstraints(Modifier.fillMaxSize()) {
        // Drawn first, so the logo, spinner and label all paint on top of it.
        TellyboardBackground()
        // The offset moves the logo's top edge, not its centre, down a quarter of the height; on a
        // 720dp-tall screen that edge sits at 180dp.
        Image(
            painter = painterResource(R.drawable.logo_brand),
            contentDescription = null,
            modifier = Modifier
                .height(100.dp)
                .align(Alignment.TopCenter)
                .offset(y = maxHeight * 0.25f),
        )
        // Same scheme at three quarters of the height, so on a 720dp screen the spinner's top edge
        // sits at 540dp.
        BrandSpinner(Modifier.align(Alignment.TopCenter).offset(y = maxHeight * 0.75f))
        VersionLabel(Modifier.align(Alignment.BottomCenter).padding(bottom = 24.dp))
    }
}

@Composable
private fun BrandSpinner(modifier: Modifier = Modifier) {
    val inf = rememberInfiniteTransition("startupSpin")
    // Linear easing from 0 to 360 over 1100 ms gives a constant speed, and 0° and 360° look the
    // same, so the restart shows no jump.
    val angle by inf.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(tween(durationMillis = 1100, easing = LinearEasing)),
        label = "spinAngle",
    )

    // The angle is read inside the graphicsLayer block, so each frame changes only the layer's
    // rotation and does not recompose the spinner.
    Canvas(
        modifier
            .size(30.dp)
            .graphicsLayer { rotationZ = angle },
    ) {
        // Full ring as the track, short rounded arc on top as the moving indicator
        drawArc(
            color = hair,
            startAngle = 0f,
            sweepAngle = 360f,
            useCenter = false,
            style = Stroke(width = 4.dp.toPx()),
        )
        // Starting at -90° puts the arc's start at the top of the ring, and a 97° sweep covers
        // about a quarter turn.
        drawArc(
            color = accent,
            startAngle = -90f,
            sweepAngle = 97f,
            useCenter = false,
            style = Stroke(width = 4.dp.toPx(), cap = StrokeCap.Round),
        )
    }
}

@Composable
private fun VersionLabel(modifier: Modifier = Modifier) {
    // fillMaxWidth with centred text keeps the label horizontally centred whatever its length.
    Text(
        text = "v1.0.1 (7)",
        modifier = modifier.fillMaxWidth(),
        color = muted,
        fontSize = 13.sp,
        fontWeight = FontWeight.Medium,
        fontFamily = IBMPlexMono,
        textAlign = TextAlign.Center,
    )
}
