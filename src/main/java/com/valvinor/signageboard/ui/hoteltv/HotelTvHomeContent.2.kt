package com.valvinor.signageboard.ui.hoteltv

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.font.FontWeight
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import com.valvinor.signageboard.ui.theme.hankenGrotesk
import com.valvinor.signageboard.utils.Logger
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay

// Hero banner: a composable that rotates through the featured items, handles focus and key
// presses, and lays out the badge, title, metadata, call to action and page indicator.

@Composable
private fun HotelTvHero(
    ctaFocusRequester: FocusRequester,
    listState: LazyListState,
    onWatchChannel: (Int) -> Unit,
    onToast: (title: String, sub: String) -> Unit,
    onFocused: () -> Unit = {},
) {
    // Index of the featured item shown. The list must be non-empty: the lookup below and the
    // modulo in the timer both fail on zero items.
    var index by remember { mutableIntStateOf(0) }

    // Keyed on index, so any change, including manual left/right navigation, cancels the pending
    // delay and restarts the full 8-second countdown.
    LaunchedEffect(index) {
        delay(8.seconds)
        // Wraps to the first item after the last, e.g. with 4 items 3 becomes 0.
        index = (index + 1) % hotelTvFeaturedItems.size
    }
    val f = hotelTvFeaturedItems[index]

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(826.htvDp())
            .background(hotelTvGradient(f.gradientKey)),
    ) {
        // Darkens the left side, where the text column sits, and fades out by 78% of the width.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.horizontalGradient(
                        0.16f to htvBg,
                        0.48f to Color(0x8C070A10),
                        0.78f to Color.Transparent,
                    ),
                ),
        )
        // startY at infinity and endY at 0 run this gradient from the bottom edge upward, so the
        // solid stop at 0.03 sits at the bottom and it clears by 46% of the height.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        0.03f to htvBg,
                        0.26f to Color(0x33070A10),
                        0.46f to Color.Transparent,
                        startY = Float.POSITIVE_INFINITY,
                        endY = 0f,
                    ),
                ),
        )

        Column(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .padding(start = 73.htvDp(), end = 73.htvDp(), bottom = 96.htvDp())
                .width(690.htvDp()),
        ) {
            Text(
                text = f.badge,
                color = if (f.live) htvLive else htvAccent,
                fontSize = 18.htvSp(),
                fontWeight = FontWeight.Medium,
                fontFamily = hankenGrotesk,
                letterSpacing = 1.8f.htvSp(),
            )
            Spacer(Modifier.height(14.htvDp()))
            Text(
                text = f.title,
                color = htvText,
                fontSize = 72.htvSp(),
                fontWeight = FontWeight.Bold,
                fontFamily = hankenGrotesk,
                letterSpacing = (-1.1f).htvSp(),
                lineHeight = 76.htvSp(),
            )
            Spacer(Modifier.height(20.htvDp()))
            Row(horizontalArrangement = Arrangement.spacedBy(10.htvDp())) {
                // A separator dot goes before every part except the first, so "A", "B", "C"
                // renders as "A · B · C".
                f.meta.forEachIndexed { i, part ->
                    if (i > 0) {
                        Text("·", color = htvFaint, fontSize = 18.htvSp())
                    }
                    Text(
                        text = part,
                        color = htvMuted,
                        fontSize = 18.htvSp(),
                        fontFamily = hankenGrotesk,
                    )
                }
            }
            Spacer(Modifier.height(18.htvDp()))
            Text(
                text = f.sub,
                color = htvMuted,
                fontSize = 20.htvSp(),
                fontFamily = hankenGrotesk,
                lineHeight = 30.htvSp(),
            )
            Spacer(Modifier.height(14.htvDp()))
            Text(
                text = f.tag,
                color = htvText,
                fontSize = 19.htvSp(),
                fontWeight = FontWeight.SemiBold,
                fontFamily = hankenGrotesk,
            )
            Spacer(Modifier.height(25.htvDp()))

            var ctaFocused by remember { mutableStateOf(false) }
            // When the call to action gains focus, the list is scrolled back to its first item so
            // the hero is fully in view.
            LaunchedEffect(ctaFocused) {
                if (ctaFocused) listState.animateScrollToItem(0)
            }
            // Keyed on f so the click logs and acts on the item currently shown rather than the
            // one shown when the lambda was first created.
            val onCta = remember(f, onWatchChannel, onToast) {
                {
                    Logger.i("Hero CTA clicked: ${f.cta} (${f.title})")
                    when (f.action) {
                        // Live TV opens channel 0; the other actions only show a toast.
                        HotelTvHeroAction.LIVE_TV -> onWatchChannel(0)
                        HotelTvHeroAction.LIVE -> onToast("Joining live stream", "Live now · ${f.title}")
                        HotelTvHeroAction.PLAY -> onToast("Starting playback", "Now playing · ${f.title}")
                    }
                }
            }
            val onFocus = remember(onFocused) {
                { state: FocusState ->
                    ctaFocused = state.isFocused
                    if (state.isFocused) onFocused()
                }
            }
            // Remembered without keys; it still reads the current index because index is backed by
            // Compose state.
            val onKey = remember {
                { event: KeyEvent ->
                    when {
                        // Only key-down is handled. Key-up events pass through unconsumed.
                        event.type != KeyEventType.KeyDown -> false
                        // Right is always consumed, even on the last item, so focus never leaves
                        // the call to action to the right. The index stops at the last item here
                        // rather than wrapping as the timer does.
                        event.key == Key.DirectionRight -> {
                            if (index < hotelTvFeaturedItems.size - 1) index++
                            true
                        }
                        // Left is consumed only when there is a previous item. On the first item
                        // it returns false, so focus can move left out of the hero.
                        event.key == Key.DirectionLeft && index > 0 -> {
                            index--
                            true
                        }
                        else -> false
                    }
                }
            }
            Surface(
                onClick = onCta,
                modifier = Modifier
                    .focusRequester(ctaFocusRequester)
                    .onFocusChanged(onFocus)
                    .onKeyEvent(onKey),
                shape = ClickableSurfaceDefaults.shape(shape = RoundedCornerShape(50)),
            ) {
                // A focused button is solid white with dark text. Unfocused, it is translucent
                // white with light text.
                Box(
                    modifier = Modifier
                        .background(
                            if (ctaFocused) Color.White else Color.White.copy(alpha = 0.16f),
                        )
                        .padding(horizontal = 44.htvDp(), vertical = 17.htvDp()),
                ) {
                    Text(
                        text = f.cta,
                        color = if (ctaFocused) htvBg2 else htvText,
                        fontSize = 20.htvSp(),
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = hankenGrotesk,
                    )
                }
            }
            Spacer(Modifier.height(14.htvDp()))
            Text(
                text = f.subCaption,
                color = htvFaint,
                fontSize = 18.htvSp(),
                fontFamily = hankenGrotesk,
            )
        }

        Row(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 28.htvDp()),
            horizontalArrangement = Arrangement.spacedBy(8.htvDp()),
        ) {
            // Page indicator: one dot per featured item. The active item's dot is widened to a
            // 22-wide pill, and the others stay 7 by 7.
            hotelTvFeaturedItems.indices.forEach { i ->
                val active = i == index
                Box(
                    modifier = Modifier
                        .size(width = if (active) 22.htvDp() else 7.htvDp(), height = 7.htvDp())
                        .background(
                            color = if (active) htvAccent else htvLine,
                            shape = RoundedCornerShape(50),
                        ),
                )
            }
        }
    }
}
