/*
 * Builds the Concierge page with the same header-over-row layout as the Cast page. A weighted
 * column lists each entry of HotelTvConciergeSections as a label followed by a row of tile cards.
 * On the right, HotelTvPairingCardShell is filled by HotelTvConciergeCardBody, a ColumnScope
 * lambda passed as its content. Nothing here holds state; the only input handling is making the
 * card focusable.
 */
package com.valvinor.signageboard.ui.hoteltv

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.tv.material3.Icon
import androidx.tv.material3.Text
import com.valvinor.signageboard.ui.theme.IBMPlexMono
import com.valvinor.signageboard.ui.theme.hankenGrotesk

/** Concierge variant of the pairing card: room badge, QR with the room link,
 *  and a "One QR for everything / no app store" subline. */
internal val HotelTvConciergeCardBody: @Composable ColumnScope.() -> Unit = {
    HotelTvRoomBadge()
    Spacer(Modifier.height(htvDp(25)))
    HotelTvQrPlaceholder(Modifier.size(htvDp(221)))
    Spacer(Modifier.height(htvDp(21)))
    Text(
        buildAnnotatedString {
            // The host part inherits the Text's bold weight and default color; only the path span
            // switches to the accent color and SemiBold.
            append("guest.palmcourt.example")
            withStyle(SpanStyle(color = htvAccent, fontWeight = FontWeight.SemiBold)) {
                append("/room/1201")
            }
        },
        fontSize = htvSp(18),
        fontWeight = FontWeight.Bold,
        fontFamily = hankenGrotesk,
    )
    Spacer(Modifier.height(htvDp(9)))
    Text(
        "SCAN · CONCIERGE ON YOUR PHONE",
        color = htvFaint,
        fontSize = htvSp(18),
        fontFamily = IBMPlexMono,
        letterSpacing = htvSp(2.7f),
    )
    Spacer(Modifier.height(htvDp(25)))
    Text(
        "One QR for everything — dining, concierge, room controls & casting.\nNo app store, opens in your browser.",
        color = htvFaint,
        fontSize = htvSp(18),
        fontFamily = hankenGrotesk,
        textAlign = TextAlign.Center,
        lineHeight = htvSp(27),
    )
}

/** Concierge page: the dining and service sections on the left, the room's QR card on the right. */
@Composable
fun HotelTvConciergeContent() {
    Column(Modifier.fillMaxSize()) {
        HotelTvPageHeader(
            title = "Concierge",
            subtitle = "In-room dining, housekeeping & bookings · Room 1201",
            modifier = Modifier.padding(start = htvDp(73), top = htvDp(50), end = htvDp(73)),
        )
        // These paddings and the 67-unit gap match the Cast page values, so both pages place their
        // columns at the same offsets.
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(start = htvDp(73), top = htvDp(31), end = htvDp(115), bottom = htvDp(58)),
            horizontalArrangement = Arrangement.spacedBy(htvDp(67)),
        ) {
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(htvDp(38))) {
                // The label Text and the tile Row are separate children of the spacedBy(38)
                // column. So the 38-unit gap sits between a label and its own tiles as well as
                // between one section and the next label.
                HotelTvConciergeSections.forEach { section ->
                    Text(
                        section.label,
                        color = htvFaint,
                        fontSize = htvSp(18),
                        fontFamily = IBMPlexMono,
                        letterSpacing = htvSp(2.7f),
                    )
                    Row(horizontalArrangement = Arrangement.spacedBy(htvDp(19))) {
                        // Tiles sit in a plain Row with no wrapping or scrolling. At 330 wide with
                        // 19-unit gaps, three tiles need 3×330 + 2×19 = 1028 units.
                        section.tiles.forEach { tile -> HotelTvConciergeTileCard(tile) }
                    }
                }
            }
            // HotelTvConciergeCardBody is a value, so it is passed as the content argument rather
            // than as a trailing lambda.
            HotelTvPairingCardShell(modifier = Modifier.focusable(), content = HotelTvConciergeCardBody)
        }
    }
}

@Composable
private fun HotelTvConciergeTileCard(tile: HotelTvConciergeTile) {
    // Modifier order matters here. The width is fixed first, then the rounded fill and the border
    // are drawn, and the 25-unit padding comes last, which insets the content inside the border.
    Column(
        Modifier
            .width(htvDp(330))
            .background(Color.White.copy(alpha = 0.04f), RoundedCornerShape(htvDp(17)))
            .border(htvDp(1), htvLine, RoundedCornerShape(htvDp(17)))
            .padding(htvDp(25)),
    ) {
        // The icon has a null description because the title below it names the tile.
        Icon(imageVector = tile.icon, contentDescription = null, modifier = Modifier.size(htvDp(33)), tint = htvAccent)
        Spacer(Modifier.height(htvDp(17)))
        Text(tile.title, color = htvText, fontSize = htvSp(21), fontWeight = FontWeight.SemiBold, fontFamily = hankenGrotesk)
        Spacer(Modifier.height(htvDp(7)))
        Text(tile.subtitle, color = htvMuted, fontSize = htvSp(18), fontFamily = hankenGrotesk)
    }
}
