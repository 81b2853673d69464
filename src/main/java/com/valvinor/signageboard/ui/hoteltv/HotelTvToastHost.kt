/*
 * Shows a centred confirmation card with a check badge, a title and a subtitle for the latest
 * toast passed in. The host keeps its own copy of the toast and a visibility flag. An effect keyed
 * on the toast's key raises the flag for a fixed time. Two animations drive the fade and the
 * shrink from that flag. The card stays drawn after the caller clears the toast, until the
 * fade-out ends.
 */
package com.valvinor.signageboard.ui.hoteltv

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Check
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.tv.material3.Icon
import androidx.tv.material3.Text
import com.valvinor.signageboard.ui.theme.hankenGrotesk
import kotlinx.coroutines.delay

/**
 * Time a toast stays fully shown before it starts fading, in milliseconds. With the 300 ms fade-in
 * and fade-out, the card is on screen for roughly 3.2 s in all.
 */
private const val ToastDurationMs = 2600L

@Composable
internal fun HotelTvToastHost(
    toast: HotelTvToast?,
    modifier: Modifier = Modifier,
) {
    // Starts false, so the animations begin at alpha 0 and scale 0.92. The first toast then fades
    // in rather than appearing at once.
    var visible by remember { mutableStateOf(false) }
    // Holds the last non-null toast so its text can still be drawn while fading out after the
    // caller passes null. remember keeps only the first value, so later updates come from the
    // effect alone.
    var shownToast by remember { mutableStateOf(toast) }

    // Keyed on toast?.key, not the toast itself, so a new key restarts the timer even when the
    // text is the same. A recomposition with an equal key does not restart it. Going to null
    // cancels the running effect and fades the shown toast out.
    LaunchedEffect(toast?.key) {
        if (toast == null) {
            visible = false
            return@LaunchedEffect
        }

        // Set before visible turns true, so the fade-in already shows the new title and subtitle.
        shownToast = toast
        visible = true
        // If the key changes during this wait, the effect is cancelled and restarted. The new
        // toast then gets a full 2600 ms, and visible is not set false in between.
        delay(ToastDurationMs)
        visible = false
    }

    // Both values animate together over 300 ms. For example, on show, alpha goes from 0 to 1 while
    // the scale goes from 0.92 to 1, so the card grows by about 8% as it appears.
    val alpha by animateFloatAsState(
        targetValue = if (visible) 1f else 0f,
        animationSpec = tween(300),
        label = "toastAlpha",
    )
    val scale by animateFloatAsState(
        targetValue = if (visible) 1f else 0.92f,
        animationSpec = tween(300),
        label = "toastScale",
    )

    // Draws nothing until a first toast arrives. After that, shownToast never returns to null,
    // because the effect only assigns non-null toasts.
    val currentToast = shownToast ?: return
    // Stay composed until the fade-out has finished.
    if (alpha == 0f && !visible) return

    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center,
    ) {
        Column(
            modifier = Modifier
                .graphicsLayer {
                    this.alpha = alpha
                    // The scale uses the layer's default centre origin, so the card shrinks toward
                    // its middle while fading.
                    scaleX = scale
                    scaleY = scale
                }
                .widthIn(min = htvDp(346))
                .background(
                    color = Color(0xF50C120F),
                    shape = RoundedCornerShape(htvDp(21)),
                )
                .border(
                    width = htvDp(1),
                    color = htvGood.copy(alpha = 0.45f),
                    shape = RoundedCornerShape(htvDp(21)),
                )
                .padding(horizontal = htvDp(58), vertical = htvDp(46)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Box(
                modifier = Modifier
                    .size(htvDp(62))
                    .background(
                        color = htvGood.copy(alpha = 0.18f),
                        shape = CircleShape,
                    ),
                contentAlignment = Alignment.Center,
            ) {
                // With no content description, accessibility services read only the title and
                // subtitle texts below.
                Icon(
                    imageVector = Icons.Outlined.Check,
                    contentDescription = null,
                    modifier = Modifier.size(htvDp(33)),
                    tint = htvGood,
                )
            }

            Spacer(modifier = Modifier.height(htvDp(19)))
            Text(
                text = currentToast.title,
                color = htvText,
                fontSize = htvSp(23),
                fontWeight = FontWeight.SemiBold,
                fontFamily = hankenGrotesk,
                textAlign = TextAlign.Center,
            )

            Spacer(modifier = Modifier.height(htvDp(9)))
            Text(
                text = currentToast.subtitle,
                color = htvMuted,
                fontSize = htvSp(18),
                fontFamily = hankenGrotesk,
                textAlign = TextAlign.Center,
            )
        }
    }
}
