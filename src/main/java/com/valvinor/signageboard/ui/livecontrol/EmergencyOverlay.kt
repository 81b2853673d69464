/*
 * Draws a full-screen emergency message from EmergencyUiData: a fixed header, the title, and the
 * body only when it has visible text.
 */
package com.valvinor.signageboard.ui.livecontrol

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text

import com.valvinor.signageboard.mqtt.EmergencyUiData

@Composable
fun EmergencyOverlay(data: EmergencyUiData) {
    // Fills the whole screen with a fixed background colour and centres its one child, so the
    // overlay hides whatever it is drawn over.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFFB91C1C)),
        contentAlignment = Alignment.Center,
    ) {
        // The 60dp padding keeps text off the screen edges, and the items stack downward while the
        // outer Box centres the column as a whole.
        Column(
            modifier = Modifier.padding(60.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // This header is fixed text, the same for every message.
            Text(
                text = "EMERGENCY BROADCAST",
                color = Color.White.copy(alpha = 0.85f),
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold,
                letterSpacing = 2.sp,
            )

            // The title is always drawn, even when empty, with a 20dp gap above it.
            Box(modifier = Modifier.padding(top = 20.dp)) {
                Text(
                    text = data.title,
                    color = Color.White,
                    fontSize = 64.sp,
                    fontWeight = FontWeight.ExtraBold,
                    textAlign = TextAlign.Center,
                )
            }

            // A blank or whitespace-only body is left out, so its 24dp gap disappears too.
            if (data.body.isNotBlank()) {
                Box(modifier = Modifier.padding(top = 24.dp)) {
                    Text(
                        text = data.body,
                        color = Color.White,
                        fontSize = 30.sp,
                        fontWeight = FontWeight.Medium,
                        textAlign = TextAlign.Center,
                    )
                }
            }
        }
    }
}
