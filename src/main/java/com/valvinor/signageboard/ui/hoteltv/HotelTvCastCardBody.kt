/*
 * Meant to be invoked as the content of a column-based card shell, because it is a lambda with a
 * ColumnScope receiver. The shell supplies the container, and this code only emits children from
 * top to bottom with fixed spacers between them. Every value it shows is a literal, and every size
 * goes through htvDp or htvSp, so spacing and type scale together. It reads no state and adds no
 * focus target, so it only displays.
 */
package com.valvinor.signageboard.ui.hoteltv

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.tv.material3.Text
import com.valvinor.signageboard.ui.theme.IBMPlexMono
import com.valvinor.signageboard.ui.theme.hankenGrotesk

/** Cast variant of the pairing card: room badge, QR, "SCAN · OR TYPE IN YOUR
 *  BROWSER", a divider row around "THEN ENTER CODE", six code boxes, and a closing subline. */
internal val HotelTvCastCardBody: @Composable ColumnScope.() -> Unit = {
    HotelTvRoomBadge()
    Spacer(Modifier.height(htvDp(25)))
    HotelTvQrPlaceholder(Modifier.size(htvDp(221)))
    Spacer(Modifier.height(htvDp(21)))
    Text(
        buildAnnotatedString {
            // The whole address is one AnnotatedString. The host part takes the Text's bold weight
            // and default color, and only the path span switches to the accent color and SemiBold.
            append("guest.palmcourt.example")
            withStyle(SpanStyle(color = htvAccent, fontWeight = FontWeight.SemiBold)) {
                append("/tv")
            }
        },
        fontSize = htvSp(18),
        fontWeight = FontWeight.Bold,
        fontFamily = hankenGrotesk,
    )
    Spacer(Modifier.height(htvDp(9)))
    Text(
        "SCAN · OR TYPE IN YOUR BROWSER",
        color = htvFaint,
        fontSize = htvSp(18),
        fontFamily = IBMPlexMono,
        letterSpacing = htvSp(2.7f),
    )
    Spacer(Modifier.height(htvDp(26)))
    Row(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(htvDp(19)),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Both rules take weight(1f). The centered label and the two 19-unit gaps are measured
        // first, and the width that is left is split evenly between the rules, which keeps the
        // label centered across the full-width row.
        Box(Modifier.weight(1f).height(htvDp(1)).background(htvLine))
        Text(
            "THEN ENTER CODE",
            color = htvFaint,
            fontSize = htvSp(18),
            fontFamily = IBMPlexMono,
            letterSpacing = htvSp(3.0f),
        )
        Box(Modifier.weight(1f).height(htvDp(1)).background(htvLine))
    }
    Spacer(Modifier.height(htvDp(19)))
    Row(
        horizontalArrangement = Arrangement.spacedBy(htvDp(9)),
        verticalAlignment = Alignment.Top,
    ) {
        "7GK4WP".forEach { ch ->
            Box(
                Modifier
                    .width(htvDp(34))
                    .height(htvDp(46))
                    .border(htvDp(1), htvAccent.copy(alpha = 0.35f), RoundedCornerShape(htvDp(9)))
                    .background(htvAccent.copy(alpha = 0.07f), RoundedCornerShape(htvDp(9))),
                contentAlignment = Alignment.Center,
            ) {
                // Each character of the fixed code gets its own 34 by 46 box with a faint accent
                // border and fill. Six boxes with five 9-unit gaps need 6×34 + 5×9 = 249 units
                // before scaling.
                Text(
                    ch.toString(),
                    color = htvAccent,
                    fontSize = htvSp(26),
                    fontWeight = FontWeight.Bold,
                    fontFamily = IBMPlexMono,
                )
            }
        }
    }
    Spacer(Modifier.height(htvDp(25)))
    Text(
        "One QR for everything — casting, dining, spa & concierge",
        color = htvFaint,
        fontSize = htvSp(18),
        fontFamily = hankenGrotesk,
        textAlign = TextAlign.Center,
        lineHeight = htvSp(27),
    )
}
