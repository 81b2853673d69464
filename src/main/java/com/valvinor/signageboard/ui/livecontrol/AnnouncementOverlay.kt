/*
 * Renders a live announcement overlay in one of four layouts, picked from the format string of an
 * AnnouncementUiData: a card near the bottom, a scrolling ticker bar, a full-screen poster, or a
 * wayfinding card at the top with a direction arrow. AnnouncementOverlay is the public entry
 * point, and each private layout reads only the fields it needs. The ticker is the only stateful
 * layout. It measures its bar and its text into composition state, then combines those widths with
 * an endlessly repeating linear animation to place the text.
 */
package com.valvinor.signageboard.ui.livecontrol

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.East
import androidx.compose.material.icons.filled.North
import androidx.compose.material.icons.filled.NorthEast
import androidx.compose.material.icons.filled.NorthWest
import androidx.compose.material.icons.filled.South
import androidx.compose.material.icons.filled.SouthEast
import androidx.compose.material.icons.filled.SouthWest
import androidx.compose.material.icons.filled.West
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Icon
import androidx.tv.material3.Text
import coil3.compose.AsyncImage
import com.valvinor.signageboard.mqtt.AnnouncementUiData

/**
 * Translucent dark surface used by both the banner card and the ticker bar, so content behind them
 * shows through faintly.
 */
private val LcSurface = Color(0xEB111827)

/**
 * Translucent surface used only by the wayfinding card.
 */
private val LcWayfindingSurface = Color(0xF21D4ED8)

@Composable
fun AnnouncementOverlay(data: AnnouncementUiData) {
    // Matching is exact and case-sensitive, so any other format string, including an unknown or
    // misspelled one, falls back to the banner.
    when (data.format) {
        "wayfinding" -> AnnouncementWayfinding(data)
        "poster" -> AnnouncementPoster(data)
        "ticker" -> AnnouncementTicker(data)
        else -> AnnouncementBanner(data)
    }
}

@Composable
private fun AnnouncementBanner(data: AnnouncementUiData) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(bottom = 40.dp),
        contentAlignment = Alignment.BottomCenter,
    ) {
        // Limits the banner to 80% of the screen width. The inner row wraps its content, so a
        // short message gives a narrow card centred in that space, while a long message wraps at
        // the limit.
        Box(
            modifier = Modifier.fillMaxWidth(0.8f),
            contentAlignment = Alignment.Center,
        ) {
            Row(
                modifier = Modifier
                    .wrapContentWidth()
                    .shadow(elevation = 8.dp, shape = RoundedCornerShape(14.dp))
                    .clip(RoundedCornerShape(14.dp))
                    .background(LcSurface)
                    .padding(horizontal = 28.dp, vertical = 18.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // A null, empty or whitespace-only URL skips both the image and its 16 dp spacer,
                // so the text starts right at the card's padding.
                if (!data.imageUrl.isNullOrBlank()) {
                    AsyncImage(
                        model = data.imageUrl,
                        contentDescription = null,
                        modifier = Modifier
                            .height(64.dp)
                            .clip(RoundedCornerShape(8.dp)),
                        contentScale = ContentScale.Fit,
                    )
                    Box(modifier = Modifier.width(16.dp))
                }
                Text(
                    text = data.message,
                    color = Color.White,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.SemiBold,
                    lineHeight = 31.sp,
                )
            }
        }
    }
}

@Composable
private fun AnnouncementTicker(data: AnnouncementUiData) {
    // Both widths start at zero until the first measurement, so totalDistance is 0 and the text
    // sits unshifted at the left until onSizeChanged and onTextLayout report real sizes.
    var parentWidthPx by remember { mutableFloatStateOf(0f) }
    var textWidthPx by remember { mutableFloatStateOf(0f) }
    // Worked example: a 1920 px bar and an 800 px message give 2720 px of travel. Because the
    // duration is fixed, longer messages scroll faster in pixels per second.
    val totalDistance = parentWidthPx + textWidthPx

    val transition = rememberInfiniteTransition(label = "lc-ticker")
    // Goes from 0 to 1 over 22 seconds at a constant speed, then starts again from 0, so each pass
    // begins again at the right edge.
    val progress by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 22_000, easing = LinearEasing),
        ),
        label = "lc-ticker-offset",
    )

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.BottomCenter,
    ) {
        // The bar is a fixed 64 dp strip along the bottom. Its measured pixel width is the
        // starting offset and one half of the travel distance.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(64.dp)
                .background(LcSurface)
                .onSizeChanged { parentWidthPx = it.width.toFloat() },
            contentAlignment = Alignment.TopStart,
        ) {
            // With the example widths, progress 0 gives translationX 1920, just past the right
            // edge, and progress 1 gives -800, where the message's measured width has moved past
            // the left edge.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    // Scrolls from the right edge until the text has fully left on the left side.
                    .graphicsLayer { translationX = parentWidthPx - progress * totalDistance },
                contentAlignment = Alignment.CenterStart,
            ) {
                // Unbounded, so a message wider than the bar keeps its full width and scrolls
                // through instead of being cut at the bar's edge.
                Text(
                    text = data.message,
                    modifier = Modifier.wrapContentWidth(Alignment.Start, unbounded = true).padding(horizontal = 8.dp),
                    color = Color.White,
                    fontSize = 26.sp,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    onTextLayout = { textWidthPx = it.size.width.toFloat() },
                )
            }
        }
    }
}

@Composable
private fun AnnouncementPoster(data: AnnouncementUiData) {
    // The black backdrop fills any letterbox space left around the image.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black),
        contentAlignment = Alignment.Center,
    ) {
        // With no image URL, only the black screen and the optional caption are shown.
        if (!data.imageUrl.isNullOrBlank()) {
            // Fit scales the whole image to fit inside the screen without cropping.
            AsyncImage(
                model = data.imageUrl,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Fit,
            )
        }
        // A blank message skips the caption entirely. When shown, the caption sits above the
        // bottom edge over the image, and its dark shadow keeps white text readable on light
        // areas.
        if (data.message.isNotBlank()) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(bottom = 60.dp),
                contentAlignment = Alignment.BottomCenter,
            ) {
                Text(
                    text = data.message,
                    modifier = Modifier.padding(horizontal = 40.dp),
                    color = Color.White,
                    fontSize = 32.sp,
                    fontWeight = FontWeight.Bold,
                    style = TextStyle(
                        shadow = Shadow(
                            color = Color.Black.copy(alpha = 0.6f),
                            blurRadius = 8f,
                        ),
                    ),
                )
            }
        }
    }
}

@Composable
private fun AnnouncementWayfinding(data: AnnouncementUiData) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(top = 40.dp),
        contentAlignment = Alignment.TopCenter,
    ) {
        // Unlike the banner, this row has no width limit, so its width follows the message and the
        // arrow.
        Row(
            modifier = Modifier
                .shadow(elevation = 8.dp, shape = RoundedCornerShape(12.dp))
                .clip(RoundedCornerShape(12.dp))
                .background(LcWayfindingSurface)
                .padding(horizontal = 32.dp, vertical = 16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The direction must be one of these eight exact lowercase strings. A null or
            // unrecognised value shows no arrow, and the card then contains only the text.
            val arrowIcon = when (data.direction) {
                "up" -> Icons.Filled.North
                "down" -> Icons.Filled.South
                "left" -> Icons.Filled.West
                "right" -> Icons.Filled.East
                "up-left" -> Icons.Filled.NorthWest
                "up-right" -> Icons.Filled.NorthEast
                "down-left" -> Icons.Filled.SouthWest
                "down-right" -> Icons.Filled.SouthEast
                else -> null
            }

            if (arrowIcon != null) {
                // The raw direction string also serves as the arrow's accessibility description.
                Icon(
                    imageVector = arrowIcon,
                    contentDescription = data.direction,
                    modifier = Modifier.size(30.dp),
                    tint = Color.White,
                )
            }

            // This spacer is added whether or not an arrow was drawn, so without an arrow the text
            // sits 12 dp further in than the right-hand padding.
            Box(modifier = Modifier.width(12.dp))

            Text(
                text = data.message,
                color = Color.White,
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold,
                letterSpacing = 0.5.sp,
            )
        }
    }
}
