/*
 * Draws one focusable card for a TV shelf row: a clickable tile with the item's gradient, a
 * centred glyph and optional badge and price pills, with the item's name and meta text below it.
 * One remembered focus flag is written by the tile's focus listener. That flag drives three
 * animations (scale, upward lift and opacity), which one graphics layer applies to the whole
 * column, and it also adds a white border to the tile. Clicks are logged and then passed to the
 * caller, and gaining focus also calls the caller back.
 */
package com.valvinor.signageboard.ui.hoteltv

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.Surface
import androidx.tv.material3.Text

import com.valvinor.signageboard.ui.theme.hankenGrotesk
import com.valvinor.signageboard.utils.Logger

// Shelf card that grows, lifts and brightens while it holds focus.
@Composable
fun HotelTvShelfCard(
    item: HotelTvShelfItem,
    onFocused: () -> Unit = {},
    onClick: () -> Unit = {},
    modifier: Modifier = Modifier,
) {
    // The flag belongs to this card alone and is kept across recompositions. It starts false, so a
    // card is drawn dimmed and unscaled until focus reaches it.
    val focused = remember { mutableStateOf(false) }
    // Focus scales the card to 108.5%, so a 472-wide column is drawn about 512 wide. Because this
    // happens in the graphics layer, layout size is unchanged and neighbours are overlapped rather
    // than pushed aside.
    val cardScale by animateFloatAsState(
        targetValue = if (focused.value) 1.085f else 1f,
        label = "cardScale",
    )
    // A negative target moves the card upward. The Dp value is turned into pixels inside the layer
    // below.
    val cardLift by animateDpAsState(
        targetValue = if (focused.value) -(htvDp(8)) else 0.dp,
        label = "cardLift",
    )
    // Unfocused cards are drawn at 62% opacity. The layer wraps the whole column, so the title and
    // meta text fade along with the tile.
    val cardDim by animateFloatAsState(
        targetValue = if (focused.value) 1f else 0.62f,
        label = "cardDim",
    )
    // The transforms sit on the column, not on the Surface, so the caption lifts and scales
    // together with the tile. The caller's modifier is applied only to the Surface.
    Column(
        modifier = Modifier
            .width(htvDp(472))
            .graphicsLayer {
                scaleX = cardScale
                scaleY = cardScale
                // toPx uses the layer's own density, so the lift stays the same physical distance
                // on any screen.
                translationY = cardLift.toPx()
                alpha = cardDim
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The Surface's built-in focus scaling is turned off and its container colours are
        // transparent. The only focus effects are then the ones added here, so the tile is not
        // scaled twice.
        Surface(
            onClick = {
                Logger.i("Shelf card clicked: ${item.name}")
                onClick()
            },
            modifier = modifier
                .size(htvDp(472), htvDp(266))
                .then(
                    if (focused.value) {
                        // The border uses the same 16 corner radius as the surface shape, so it
                        // follows the rounded corners.
                        Modifier.border(htvDp(3), Color.White.copy(alpha = 0.95f), RoundedCornerShape(htvDp(16)))
                    } else {
                        // When unfocused, an empty Modifier leaves the chain unchanged.
                        Modifier
                    },
                )
                .onFocusChanged {
                    // The flag is updated on both gaining and losing focus. onFocused runs only
                    // when the card gains focus, so it runs again each time focus comes back.
                    focused.value = it.isFocused
                    if (it.isFocused) onFocused()
                },
            shape = ClickableSurfaceDefaults.shape(RoundedCornerShape(htvDp(16))),
            colors = ClickableSurfaceDefaults.colors(
                containerColor = Color.Transparent,
                focusedContainerColor = Color.Transparent,
                pressedContainerColor = Color.Transparent,
            ),
            scale = ClickableSurfaceDefaults.scale(focusedScale = 1f),
        ) {
            // Children are layered in declaration order: the glyph, then the badge, then the price
            // pill on top.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(hotelTvGradient(item.gradientKey)),
                contentAlignment = Alignment.TopStart,
            ) {
                Text(
                    text = item.glyph,
                    modifier = Modifier.align(Alignment.Center),
                    color = htvGlyphFaint,
                    fontSize = htvSp(46),
                )
                // No pill is drawn when badge is null, even if live is set.
                item.badge?.let { badge ->
                    Row(
                        modifier = Modifier
                            .align(Alignment.TopStart)
                            .padding(htvDp(11))
                            .background(
                                color = if (item.live) htvPillLiveBg else htvPillDarkBg,
                                shape = RoundedCornerShape(htvDp(9)),
                            )
                            .padding(horizontal = htvDp(12), vertical = htvDp(6)),
                        horizontalArrangement = Arrangement.spacedBy(htvDp(6)),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Live badges get a small white dot, the live background and white text.
                        // Other badges use the dark background and the theme text colour.
                        if (item.live) {
                            Box(
                                modifier = Modifier
                                    .size(htvDp(6))
                                    .background(Color.White, CircleShape),
                            )
                        }
                        Text(
                            text = badge,
                            color = if (item.live) Color.White else htvText,
                            fontSize = htvSp(18),
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = hankenGrotesk,
                        )
                    }
                }
                // The price pill is anchored at the bottom-right corner and is left out when price
                // is null.
                item.price?.let { price ->
                    Text(
                        text = price,
                        modifier = Modifier
                            .align(Alignment.BottomEnd)
                            .padding(htvDp(11))
                            .background(
                                color = htvPricePillBg,
                                shape = RoundedCornerShape(htvDp(8)),
                            )
                            .padding(horizontal = htvDp(11), vertical = htvDp(5)),
                        color = htvAccent,
                        fontSize = htvSp(18),
                        fontWeight = FontWeight.Medium,
                        fontFamily = hankenGrotesk,
                        textAlign = TextAlign.Center,
                    )
                }
            }
        }
        Spacer(Modifier.height(htvDp(13)))
        // The name is cut to one line with an ellipsis. The meta text below has no line limit, so
        // long meta text can wrap and make the card taller.
        Text(
            text = item.name,
            color = htvText,
            fontSize = htvSp(18),
            fontWeight = FontWeight.SemiBold,
            fontFamily = hankenGrotesk,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
        Text(
            text = item.meta,
            color = htvFaint,
            fontSize = htvSp(18),
            fontFamily = hankenGrotesk,
        )
    }
}
