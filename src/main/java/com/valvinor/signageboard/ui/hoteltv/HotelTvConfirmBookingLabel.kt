/*
 * Holds a content lambda with a BoxScope receiver, so it can fill the content slot of a box-based
 * container; it emits only one padded, centered label.
 */
package com.valvinor.signageboard.ui.hoteltv

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.tv.material3.Text
import com.valvinor.signageboard.ui.theme.hankenGrotesk

/** Surface content of the detail overlay's "Confirm Booking" button: a centered label. */
internal val HotelTvConfirmBookingLabel: @Composable BoxScope.() -> Unit = {
    Box(Modifier.padding(vertical = htvDp(17)), contentAlignment = Alignment.Center) {
        // No color is given, so the label takes the content color provided by the surrounding
        // container.
        Text("Confirm Booking", fontSize = htvSp(18), fontWeight = FontWeight.SemiBold, fontFamily = hankenGrotesk)
    }
}
