package com.valvinor.signageboard.ui.hoteltv

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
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
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material.icons.outlined.QrCode2
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.tv.material3.Icon
import androidx.tv.material3.Text
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.google.zxing.qrcode.encoder.Encoder
import com.valvinor.signageboard.ui.theme.IBMPlexMono
import com.valvinor.signageboard.ui.theme.hankenGrotesk
import com.valvinor.signageboard.utils.generateQrBitmap

// Shared pieces of the hotel TV pages: the page title block and the pairing card with its room
// badge, QR and privacy note.

/** Page title with a muted subtitle line under it. */
@Composable
fun HotelTvPageHeader(
    title: String,
    subtitle: String,
    modifier: Modifier = Modifier,
) {
    Column(modifier = modifier) {
        Text(
            text = title,
            color = htvText,
            fontSize = htvSp(46),
            fontWeight = FontWeight.Bold,
            fontFamily = hankenGrotesk,
        )
        Spacer(Modifier.height(htvDp(9)))
        Text(
            text = subtitle,
            color = htvMuted,
            fontSize = htvSp(20),
            fontFamily = hankenGrotesk,
        )
    }
}

/** Card frame of the cast and concierge pairing cards; the content is stacked and centred. */
@Composable
fun HotelTvPairingCardShell(
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
) {
    Column(
        modifier = modifier
            .width(htvDp(520))
            .background(Color.White.copy(alpha = 0.04f), RoundedCornerShape(htvDp(25)))
            .border(htvDp(1), htvLine, RoundedCornerShape(htvDp(25)))
            .padding(horizontal = htvDp(42), vertical = htvDp(38)),
        verticalArrangement = Arrangement.spacedBy(htvDp(21)),
        horizontalAlignment = Alignment.CenterHorizontally,
        content = content,
    )
}

/** Room pill; the number matches the "ROOM 1201" of the nav rail header. */
@Composable
fun HotelTvRoomBadge() {
    Text(
        text = "ROOM 1201",
        modifier = Modifier
            .background(htvAccent.copy(alpha = 0.12f), RoundedCornerShape(50))
            .padding(horizontal = htvDp(18), vertical = htvDp(8)),
        color = htvAccent,
        fontSize = htvSp(18),
        fontWeight = FontWeight.SemiBold,
        fontFamily = IBMPlexMono,
        letterSpacing = htvSp(2.5f),
    )
}

/** White tile with a QR glyph, where no link is encoded. */
@Composable
fun HotelTvQrPlaceholder(modifier: Modifier = Modifier) {
    Box(
        modifier = modifier
            .background(Color.White, RoundedCornerShape(htvDp(13)))
            .padding(htvDp(13)),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            imageVector = Icons.Outlined.QrCode2,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            tint = Color(0xFF0A0C11),
        )
    }
}

/**
 * QR code of value on white. generateQrBitmap draws no margin, so the quiet zone (in modules) is
 * added here as padding; cornerRadius is in design units.
 */
@Composable
fun HotelTvQrImage(
    value: String,
    cornerRadius: Int,
    quietZone: Int,
    modifier: Modifier = Modifier,
) {
    BoxWithConstraints(
        modifier = modifier
            .clip(RoundedCornerShape(htvDp(cornerRadius)))
            .background(Color.White),
    ) {
        val px = constraints.maxWidth
        val modules = remember(value) { Encoder.encode(value, ErrorCorrectionLevel.L).matrix.width }
        val bitmap = remember(value, px) { if (px > 0) generateQrBitmap(value, px) else null }
        if (bitmap != null) {
            Image(
                bitmap = bitmap.asImageBitmap(),
                contentDescription = value,
                modifier = Modifier
                    .fillMaxSize()
                    .padding(maxWidth * quietZone / (modules + 2 * quietZone)),
                filterQuality = FilterQuality.None,
            )
        }
    }
}

/** Lock icon beside a short privacy statement. */
@Composable
fun HotelTvPrivacyNote(text: AnnotatedString) {
    Row(
        modifier = Modifier
            .background(Color.White.copy(alpha = 0.04f), RoundedCornerShape(htvDp(13)))
            .border(htvDp(1), htvLine, RoundedCornerShape(htvDp(13)))
            .padding(horizontal = htvDp(22), vertical = htvDp(16)),
        horizontalArrangement = Arrangement.spacedBy(htvDp(14)),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(imageVector = Icons.Outlined.Lock, contentDescription = null, modifier = Modifier.size(htvDp(24)), tint = htvMuted)
        Text(
            text = text,
            modifier = Modifier.widthIn(max = htvDp(998)),
            color = htvFaint,
            fontSize = htvSp(18),
            fontFamily = hankenGrotesk,
            lineHeight = htvSp(27),
        )
    }
}
