/*
 * Shows two fixed single-line uppercase lines naming the room and the hotel. It is declared on
 * AnimatedVisibilityScope, so it can only be called inside an AnimatedVisibility content block, as
 * the nav rail does.
 */
package com.valvinor.signageboard.ui.hoteltv

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.tv.material3.Text
import com.valvinor.signageboard.ui.theme.IBMPlexMono

/** Room and hotel header the nav rail shows while its animated content is visible. */
@Composable
internal fun AnimatedVisibilityScope.HotelTvRoomBand(modifier: Modifier = Modifier) {
    // The caller's modifier comes first and 33 units are added after it; in the nav rail that
    // makes 15 + 33 = 48 units on each side.
    Column(
        modifier.padding(horizontal = htvDp(33)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // maxLines 1 stops both lines from wrapping while the rail is still widening.
        Text("ROOM 1201", color = htvText, fontSize = htvSp(18), fontWeight = FontWeight.SemiBold,
            fontFamily = IBMPlexMono, letterSpacing = htvSp(2.5f), maxLines = 1)
        Text("THE PALMCOURT · BANGKOK", color = htvFaint, fontSize = htvSp(18),
            fontFamily = IBMPlexMono, letterSpacing = htvSp(2.5f), maxLines = 1)
    }
}
