/*
 * Builds the full-screen Cast page as a header above a row. In that row a weighted instruction
 * column takes the leftover width beside the pairing card. All text, codes and the QR value are
 * literals, and no state is read or kept. The only focus target this file adds is the pairing
 * card, made focusable so the remote can land on it. The private helpers each build one part of
 * the page; CastStep and CastBadge are called repeatedly with different arguments.
 */
package com.valvinor.signageboard.ui.hoteltv

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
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
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Airplay
import androidx.compose.material.icons.outlined.Cast
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.tv.material3.Icon
import androidx.tv.material3.Text

import com.valvinor.signageboard.ui.theme.hankenGrotesk

// Horizontal inset of the page content from the screen edge.
private const val ContentInsetX = 73

@Composable
fun HotelTvCastContent() {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The header and the row below share ContentInsetX as their start padding, so their left
        // edges line up. The header also uses it on the end side, while the row ends at 115.
        HotelTvPageHeader(
            title = "Cast to TV",
            subtitle = "Stream video, music & photos from your phone · Google Cast & Apple AirPlay · Room 1201",
            modifier = Modifier.padding(start = htvDp(ContentInsetX), top = htvDp(50), end = htvDp(ContentInsetX)),
        )
        // Because the instructions carry a weight, the Row measures the pairing card first at its
        // own width. The instructions then get whatever remains after the 67-unit gap.
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(
                    start = htvDp(ContentInsetX),
                    top = htvDp(31),
                    end = htvDp(115),
                    bottom = htvDp(58),
                ),
            horizontalArrangement = Arrangement.spacedBy(htvDp(67)),
            verticalAlignment = Alignment.Top,
        ) {
            // Without weight(1f) the instruction column would be measured like the card and could
            // claim width that the card needs.
            CastInstructions(Modifier.weight(1f))
            CastPairingCard()
        }
    }
}

@Composable
private fun CastInstructions(modifier: Modifier = Modifier) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(htvDp(29)),
            horizontalAlignment = Alignment.Start,
        ) {
            // Each step's text is an AnnotatedString in which only the key phrases get a span. The
            // rest takes CastStep's muted color, so the spans lift those phrases to the primary
            // text color and SemiBold.
            CastStep(
                1,
                buildAnnotatedString {
                    withStyle(SpanStyle(color = htvText, fontWeight = FontWeight.SemiBold)) {
                        append("Scan the QR")
                    }
                    append(" with your phone camera — or open ")
                    withStyle(SpanStyle(color = htvText, fontWeight = FontWeight.SemiBold)) {
                        append("guest.hotel.example/tv")
                    }
                    append(" in any mobile browser")
                },
            )
            CastStep(
                2,
                buildAnnotatedString {
                    withStyle(SpanStyle(color = htvText, fontWeight = FontWeight.SemiBold)) {
                        append("Enter the code")
                    }
                    append(" shown on this screen to pair with Room 1201")
                },
            )
            CastStep(
                3,
                buildAnnotatedString {
                    withStyle(SpanStyle(color = htvText, fontWeight = FontWeight.SemiBold)) {
                        append("Tap the cast or AirPlay button")
                    }
                    append(" in your apps and choose ")
                    withStyle(SpanStyle(color = htvText, fontWeight = FontWeight.SemiBold)) {
                        append("“Room 1201 TV”")
                    }
                },
            )
        }
        Spacer(Modifier.height(htvDp(46)))
        Row(
            horizontalArrangement = Arrangement.spacedBy(htvDp(15)),
            verticalAlignment = Alignment.Top,
        ) {
            CastBadge(Icons.Outlined.Cast, "Google Cast")
            CastBadge(Icons.Outlined.Airplay, "Apple AirPlay")
        }
        Spacer(Modifier.height(htvDp(38)))
        // HotelTvPrivacyNote receives a prebuilt AnnotatedString. Only its first sentence is
        // styled here, and the rest takes whatever default the note applies.
        HotelTvPrivacyNote(
            buildAnnotatedString {
                withStyle(SpanStyle(color = htvMuted, fontWeight = FontWeight.SemiBold)) {
                    append("Private to Room 1201.")
                }
                // The two literals are concatenated at compile time and render as one unstyled
                // run.
                append(
                    " On Hotel-Guest Wi-Fi your phone only sees " +
                        "this room's TV — devices unpair at check-out.",
                )
            },
        )
        Spacer(Modifier.height(htvDp(21)))
        // The trademark line is capped at 998 units wide so it wraps instead of running under the
        // card. Its color is the faint color with alpha set to 0.45.
        Text(
            text = "Google Cast and the Google Cast badge are trademarks of Google LLC. " +
                "AirPlay is a trademark of Apple Inc.",
            modifier = Modifier.widthIn(max = htvDp(998)),
            color = htvFaint.copy(alpha = 0.45f),
            fontSize = htvSp(18),
            fontFamily = hankenGrotesk,
        )
    }
}

/**
 * Draws the step number in a 29-unit circle; RoundedCornerShape(50) rounds each corner by 50
 * percent, which turns a square into a circle. Beside it goes the text, capped at 691 units so
 * long steps wrap. Top alignment keeps the circle level with the first line when the text wraps.
 */
@Composable
private fun CastStep(number: Int, text: AnnotatedString) {
    Row(horizontalArrangement = Arrangement.spacedBy(htvDp(16)), verticalAlignment = Alignment.Top) {
        Box(
            modifier = Modifier
                .size(htvDp(29))
                .background(htvAccent.copy(alpha = 0.16f), RoundedCornerShape(50)),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = number.toString(),
                color = htvAccent,
                fontSize = htvSp(20),
                fontWeight = FontWeight.Bold,
                fontFamily = hankenGrotesk,
            )
        }
        Text(
            text = text,
            modifier = Modifier.widthIn(max = htvDp(691)),
            color = htvMuted,
            fontSize = htvSp(21),
            fontFamily = hankenGrotesk,
            lineHeight = htvSp(33),
        )
    }
}

/**
 * Builds a pill badge. The background is drawn before the border so the outline sits on top, and
 * padding comes after both so the icon and label are inset inside the outline.
 */
@Composable
private fun CastBadge(icon: ImageVector, label: String) {
    Row(
        modifier = Modifier
            .background(Color.White.copy(alpha = 0.04f), RoundedCornerShape(htvDp(13)))
            .border(htvDp(1), htvLine, RoundedCornerShape(htvDp(13)))
            .padding(horizontal = htvDp(22), vertical = htvDp(13)),
        horizontalArrangement = Arrangement.spacedBy(htvDp(12)),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon is decorative (null description); the label next to it carries the meaning.
        Icon(imageVector = icon, contentDescription = null, modifier = Modifier.size(htvDp(26)), tint = htvMuted)
        Text(text = label, color = htvMuted, fontSize = htvSp(18), fontWeight = FontWeight.SemiBold, fontFamily = hankenGrotesk)
    }
}

/**
 * Builds the right-hand card by passing a content block to HotelTvPairingCardShell; focusable() on
 * the shell's modifier makes the card reachable by the remote.
 */
@Composable
private fun CastPairingCard() {
    HotelTvPairingCardShell(modifier = Modifier.focusable()) {
        Text(
            text = "Scan to open the Cast page on your phone",
            color = htvMuted,
            fontSize = htvSp(28),
            fontFamily = hankenGrotesk,
        )
        // Unlike the placeholders in the card bodies, this QR is built from the full URL string.
        // cornerRadius and quietZone are passed to HotelTvQrImage as plain integers.
        HotelTvQrImage(
            value = "https://guest.hotel.example/tv",
            cornerRadius = 7,
            quietZone = 1,
            modifier = Modifier.size(htvDp(318)),
        )
        // Bottom alignment lines up the bottoms of the two columns and the rule, even if the label
        // heights differ.
        Row(
            horizontalArrangement = Arrangement.spacedBy(htvDp(18)),
            verticalAlignment = Alignment.Bottom,
        ) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // uppercase() runs on the literal at each composition. Kotlin applies
                // invariant-locale rules, so the accented letter is uppercased the same way
                // whatever the device locale.
                Text(
                    text = "código".uppercase(),
                    color = htvFaint,
                    fontSize = htvSp(20),
                    fontWeight = FontWeight.Bold,
                    letterSpacing = htvSp(3.20),
                    fontFamily = hankenGrotesk,
                )
                // The displayed value is a fixed string; the 63 line height gives the 58-size
                // digits a little room.
                Text(
                    text = "774291",
                    color = htvText,
                    fontSize = htvSp(58),
                    fontWeight = FontWeight.Bold,
                    fontFamily = hankenGrotesk,
                    lineHeight = htvSp(63),
                )
            }
            // The rule is 1 unit wide and 74 tall; with Bottom alignment it sits flush with the
            // bottom of the value lines.
            Box(Modifier.width(htvDp(1)).height(htvDp(74)).background(htvLine))
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text(
                    text = "encerra em".uppercase(),
                    color = htvFaint,
                    fontSize = htvSp(20),
                    fontWeight = FontWeight.Bold,
                    letterSpacing = htvSp(3.20),
                    fontFamily = hankenGrotesk,
                )
                // This value is a literal; nothing in this file counts it down or refreshes it.
                Text(
                    text = "59:48",
                    color = htvText,
                    fontSize = htvSp(58),
                    fontWeight = FontWeight.Bold,
                    fontFamily = hankenGrotesk,
                    lineHeight = htvSp(63),
                )
            }
        }
    }
}
