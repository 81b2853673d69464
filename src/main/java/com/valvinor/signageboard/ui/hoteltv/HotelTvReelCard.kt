/*
 * Draws one portrait reel tile for the hotel TV home shelf and animates it when it gains or loses
 * focus. A single remembered focused flag is set by the inner Surface's focus callback. That flag
 * drives three animated values, which the outer Box applies through graphicsLayer, and it also
 * toggles a white ring. Inside the card a gradient from the item's gradientKey fills the tile, and
 * a play badge, a dark bottom band and the name and meta text are layered over it in that order.
 */
package com.valvinor.signageboard.ui.hoteltv

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.Icon
import androidx.tv.material3.Surface
import androidx.tv.material3.Text

import com.valvinor.signageboard.ui.theme.hankenGrotesk
import com.valvinor.signageboard.utils.Logger

// Reel card for the hotel TV home screen. It animates the card on focus
// (scale, lift and dim) and draws its artwork, play badge, title and subtitle.
@Composable
fun HotelTvReelCard(
    item: HotelTvShelfItem,
    onFocused: () -> Unit = {},
    onClick: () -> Unit = {},
    modifier: Modifier = Modifier
) {
    // Set only in onFocusChanged below; every animation and the ring key off this one flag, so
    // focus handling lives in a single place.
    var focused by remember { mutableStateOf(false) }
    // Focused reel scales up slightly, lifts and keeps full brightness;
    // unfocused reels dim.
    val scale by animateFloatAsState(
        targetValue = if (focused) 1.085f else 1f,
        label = "reelCardScale"
    )
    // A negative offset moves the card up, so the focused card rises by htvDp(8) while unfocused
    // cards stay at rest.
    val lift by animateDpAsState(
        targetValue = if (focused) -htvDp(8) else 0.dp,
        label = "reelCardLift"
    )
    // Used as whole-layer alpha, so an unfocused card, including its text and badge, is drawn at
    // 62% opacity rather than tinted.
    val dim by animateFloatAsState(
        targetValue = if (focused) 1f else 0.62f,
        label = "reelCardDim"
    )

    // The Box reserves the layout size: htvDp(340) wide and, at a 9:16 ratio, 340 × 16 / 9 ≈ 604
    // tall. graphicsLayer changes only drawing, so neighbours do not move when the card grows.
    Box(
        modifier = Modifier
            .width(htvDp(340))
            .aspectRatio(9f / 16f)
            .graphicsLayer {
                // At 1.085 the focused card draws about 340 × 1.085 ≈ 369 wide, spilling past its
                // slot without changing layout.
                scaleX = scale
                scaleY = scale
                translationY = lift.toPx()
                alpha = dim
            }
    ) {
    // The caller's modifier is applied here, not to the outer Box, so it affects the clickable
    // surface inside the animated layer.
    Surface(
        onClick = {
            Logger.i("Reel card clicked: ${item.name}")
            onClick()
        },
        // A focus ring appears while the card has focus.
        modifier = modifier
            .fillMaxSize()
            .then(
                if (focused) {
                    // The ring is drawn only while focused, when dim has animated to 1, so it
                    // shows at full strength.
                    Modifier.border(htvDp(3), Color.White.copy(alpha = 0.95f), RoundedCornerShape(htvDp(16)))
                } else {
                    Modifier
                }
            )
            .onFocusChanged { state ->
                focused = state.isFocused
                // focused follows every change, but onFocused runs only when focus is gained, not
                // when it is lost.
                if (state.isFocused) onFocused()
            },
        shape = ClickableSurfaceDefaults.shape(shape = RoundedCornerShape(htvDp(16))),
        colors = ClickableSurfaceDefaults.colors(
            containerColor = Color.Transparent,
            focusedContainerColor = Color.Transparent,
            pressedContainerColor = Color.Transparent
        ),
        scale = ClickableSurfaceDefaults.scale(focusedScale = 1f)
    ) {
        // All three surface colours are transparent, so this gradient is the card's visible fill
        // in every state. The Surface's own focused scale is fixed at 1, so only the outer
        // graphicsLayer enlarges the card and the two scales do not compound.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(hotelTvGradient(item.gradientKey))
        ) {
            // Centred play glyph.
            Box(
                modifier = Modifier
                    .align(Alignment.Center)
                    .size(htvDp(44))
                    .clip(CircleShape)
                    .background(Color.Black.copy(alpha = 0.42f))
                    .border(htvDp(1), Color.White.copy(alpha = 0.35f), CircleShape),
                contentAlignment = Alignment.Center
            ) {
                // A null contentDescription marks the play glyph as decorative; the card's text
                // carries the meaning.
                Icon(
                    imageVector = Icons.Filled.PlayArrow,
                    contentDescription = null,
                    modifier = Modifier.size(htvDp(22)),
                    tint = Color.White.copy(alpha = 0.92f)
                )
            }
            // Caption band pinned to the bottom.
            Box(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .height(htvDp(140))
                    .background(
                        Brush.verticalGradient(
                            listOf(Color.Transparent, Color.Black.copy(alpha = 0.82f))
                        )
                    )
            )
            // Box children draw in declaration order, so this column lands on top of the darkening
            // band above and stays readable on light gradients.
            Column(
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .padding(htvDp(12))
            ) {
                // The name may wrap to two lines and is cut with an ellipsis after that.
                Text(
                    text = item.name,
                    color = Color.White,
                    fontSize = htvSp(18),
                    fontWeight = FontWeight.Bold,
                    fontFamily = hankenGrotesk,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )
                // Fixed gap between the name and the meta line below it.
                Spacer(modifier = Modifier.height(htvDp(4)))
                Text(
                    text = item.meta,
                    color = Color.White.copy(alpha = 0.7f),
                    fontSize = htvSp(15),
                    fontFamily = hankenGrotesk
                )
            }
        }
    }
    }
}
