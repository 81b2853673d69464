package com.valvinor.signageboard.ui.hoteltv

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.tv.material3.Text
import com.valvinor.signageboard.ui.theme.IBMPlexMono
import com.valvinor.signageboard.ui.theme.hankenGrotesk

/** Concierge variant of the pairing card: room badge, QR with the room link,
 *  and a "One QR for everything / no app store" subline. */
internal val HotelTvConciergeContent: @Composable ColumnScope.() -> Unit = {
    HotelTvRoomBadge()
    Spacer(Modifier.height(htvDp(25)))
    HotelTvQrPlaceholder(Modifier.size(htvDp(221)))
    Spacer(Modifier.height(htvDp(21)))
    Text(
        buildAnnotatedString {
            // The host repeats the one on the cast card. Only the accented path differs between
            // the two variants.
            append("guest.palmcourt.example")
            withStyle(SpanStyle(color = htvAccent, fontWeight = FontWeight.SemiBold)) {
                // The room number in this path matches the "ROOM 1201" shown in the nav rail
                // header, so the two need to change together.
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
