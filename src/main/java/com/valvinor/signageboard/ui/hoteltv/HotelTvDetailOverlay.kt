/*
 * Draws a side panel over a dimmed screen for one HotelTvDetailRequest and reports confirm or
 * dismiss to the caller. When the overlay appears it moves focus to the "Book now" surface. A key
 * handler on the full-screen box consumes key-downs that reach it, so the remote cannot steer
 * focus out. Up, down, back and escape call onDismiss instead, and so does the system back through
 * BackHandler. Confirming logs the request title and then calls onConfirm.
 */
package com.valvinor.signageboard.ui.hoteltv

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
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
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import com.valvinor.signageboard.ui.theme.hankenGrotesk
import com.valvinor.signageboard.ui.theme.IBMPlexMono
import com.valvinor.signageboard.utils.Logger

/**
 * Design-unit width of the panel, converted with htvDp where it is used.
 */
private const val PanelWidth = 560

@Composable
fun HotelTvDetailOverlay(
    request: HotelTvDetailRequest,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    // While this overlay is composed, the activity's back dispatch goes to onDismiss, so back
    // closes the overlay.
    BackHandler(onBack = onDismiss)

    // Attached to the Book now surface below so the effect can move focus there.
    val confirmFocusRequester = remember { FocusRequester() }
    // LaunchedEffect(Unit) runs once when the overlay enters composition, after that composition
    // is applied, so the surface carrying the requester is already attached. Without this request,
    // this code would not move focus into the panel.
    LaunchedEffect(Unit) { confirmFocusRequester.requestFocus() }

    // Consumes every key-down so focus stays in the panel; back, escape, up and down also close it.
    val onKey = remember(onDismiss) {
        { event: KeyEvent ->
            if (event.type != KeyEventType.KeyDown) {
                // Key-up events return false and pass on unhandled; only key-down is acted on.
                false
            } else {
                // Every key-down that reaches this box returns true, including left and right, so
                // directional focus moves cannot escape to content beneath the overlay.
                when (event.key) {
                    // Up and down close the panel instead of moving focus; the button is the
                    // panel's only focus target here, so vertical moves would have nothing to
                    // reach.
                    Key.DirectionUp, Key.DirectionDown, Key.Back, Key.Escape -> {
                        onDismiss()
                        true
                    }
                    else -> true
                }
            }
        }
    }

    // Keyed on request and onConfirm, so a new request rebuilds the lambda and the log names the
    // current title rather than a stale one.
    val onConfirmClick = remember(request, onConfirm) {
        {
            Logger.i("Detail confirm clicked: ${request.title}")
            onConfirm()
        }
    }

    // Covers the whole screen with 55% black. onKeyEvent here receives events that bubble up from
    // the focused descendant and were not consumed below it.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.55f))
            .onKeyEvent(onKey),
        contentAlignment = Alignment.TopStart,
    ) {
        // The panel is pinned to the right edge at full height and 560 units wide. It has a nearly
        // opaque dark fill and a 1-unit line border.
        Column(
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .fillMaxHeight()
                .width(htvDp(PanelWidth))
                .background(Color(0xEC0C1018))
                .border(htvDp(1), htvLine),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The top section shows the request's section label, title, subtitle and price or
            // time, in that order.
            Column(
                modifier = Modifier.padding(start = htvDp(46), top = htvDp(50), end = htvDp(46), bottom = htvDp(35)),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = request.sectionLabel,
                    color = htvAccent,
                    fontSize = htvSp(18),
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = IBMPlexMono,
                    letterSpacing = htvSp(3f),
                )
                Spacer(Modifier.height(htvDp(17)))
                Text(
                    text = request.title,
                    color = htvText,
                    fontSize = htvSp(33),
                    fontWeight = FontWeight.Bold,
                    fontFamily = hankenGrotesk,
                    lineHeight = htvSp(37),
                )
                Spacer(Modifier.height(htvDp(10)))
                Text(
                    text = request.subtitle,
                    color = htvMuted,
                    fontSize = htvSp(18),
                    fontFamily = hankenGrotesk,
                )
                Spacer(Modifier.height(htvDp(17)))
                Text(
                    text = request.priceOrTime,
                    color = htvAccent,
                    fontSize = htvSp(33),
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = hankenGrotesk,
                )
                Spacer(Modifier.height(htvDp(13)))
                // A 9-unit circle and a fixed availability line in the good color; the text does
                // not come from the request.
                Row(horizontalArrangement = Arrangement.spacedBy(htvDp(9)), verticalAlignment = Alignment.CenterVertically) {
                    Box(
                        modifier = Modifier
                            .size(htvDp(9))
                            .background(htvGood, RoundedCornerShape(50)),
                    )
                    Text(
                        text = "Available today · slots open",
                        color = htvGood,
                        fontSize = htvSp(18),
                        fontFamily = hankenGrotesk,
                    )
                }
            }

            // weight(1f) gives the middle section all the height left over after the header and
            // footer, which pushes the footer to the bottom of the panel.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = htvDp(46)),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Row(horizontalArrangement = Arrangement.spacedBy(htvDp(27)), verticalAlignment = Alignment.Top) {
                    // A placeholder stands in the QR slot; no URL or request data is passed to it.
                    HotelTvQrPlaceholder(modifier = Modifier.size(htvDp(182)))
                    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                        Text(
                            text = "Scan to book",
                            color = htvText,
                            fontSize = htvSp(18),
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = hankenGrotesk,
                        )
                        Spacer(Modifier.height(htvDp(17)))
                        // The three steps are fixed strings and are the same for every request.
                        DetailStep(1, "Open your phone camera, scan the QR")
                        Spacer(Modifier.height(htvDp(16)))
                        DetailStep(2, "Confirm & pay on your phone")
                        Spacer(Modifier.height(htvDp(16)))
                        DetailStep(3, "Your TV confirms instantly ✓")
                    }
                }
            }

            // Padding is applied before the border, and more padding after it. So the border
            // frames the footer inset 46 units from the panel sides, and the button starts 27
            // units below the frame's top edge.
            Column(
                modifier = Modifier
                    .padding(horizontal = htvDp(46), vertical = htvDp(27))
                    .border(htvDp(1), htvLine)
                    .padding(top = htvDp(27)),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // focusedScale 1 stops the button from growing on focus. Focus instead switches it
                // to a solid accent fill with white text, which is how it looks when the overlay
                // opens because it receives focus then.
                Surface(
                    onClick = onConfirmClick,
                    modifier = Modifier
                        .fillMaxWidth()
                        .focusRequester(confirmFocusRequester),
                    shape = ClickableSurfaceDefaults.shape(shape = RoundedCornerShape(htvDp(17))),
                    scale = ClickableSurfaceDefaults.scale(focusedScale = 1f),
                    colors = ClickableSurfaceDefaults.colors(
                        containerColor = htvAccent.copy(alpha = 0.16f),
                        contentColor = htvAccent,
                        focusedContainerColor = htvAccent,
                        focusedContentColor = Color.White,
                    ),
                ) {
                    Text(
                        text = "Book now",
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(htvDp(16)),
                        fontSize = htvSp(18),
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = hankenGrotesk,
                        textAlign = TextAlign.Center,
                    )
                }
                Spacer(Modifier.height(htvDp(17)))
                // A fixed key hint; the behaviour it describes comes from the Surface click and
                // the key handler above.
                Text(
                    text = "OK confirm · Back to close",
                    modifier = Modifier.fillMaxWidth(),
                    color = htvFaint,
                    fontSize = htvSp(18),
                    fontFamily = IBMPlexMono,
                    textAlign = TextAlign.Center,
                )
            }
        }
    }
}

/**
 * Draws the same number-in-circle step as the Cast page, but with a 26-unit circle, plain String
 * text and no width cap.
 */
@Composable
private fun DetailStep(number: Int, text: String) {
    Row(horizontalArrangement = Arrangement.spacedBy(htvDp(13)), verticalAlignment = Alignment.Top) {
        Box(
            modifier = Modifier
                .size(htvDp(26))
                .background(htvAccent.copy(alpha = 0.16f), RoundedCornerShape(50)),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = "$number",
                color = htvAccent,
                fontSize = htvSp(17),
                fontWeight = FontWeight.Bold,
                fontFamily = hankenGrotesk,
            )
        }
        Text(
            text = text,
            color = htvMuted,
            fontSize = htvSp(18),
            fontFamily = hankenGrotesk,
            lineHeight = htvSp(26),
        )
    }
}
