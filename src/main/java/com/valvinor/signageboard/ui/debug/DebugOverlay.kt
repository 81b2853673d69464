/*
 * Shows a timed debug panel: one timer fires onDismiss after a fixed delay while text rows render
 * inside a dark card. Only the device ID row reads DevicePreferences. The caller must remove the
 * overlay when onDismiss runs.
 */
package com.valvinor.signageboard.ui.debug

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text
import com.valvinor.signageboard.data.DevicePreferences
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.milliseconds

/**
 * 디버그 오버레이.
 * 화면 전체에 반투명 배경을 깔고 가운데에 디바이스 정보를 표시하며, 5초 후 자동 dismiss.
 */
@Composable
fun DebugOverlay(
    devicePreferences: DevicePreferences,
    onDismiss: () -> Unit,
) {
    // Keyed on Unit, the timer starts once per entry into composition and is cancelled if the
    // overlay leaves earlier, so onDismiss never fires after removal.
    LaunchedEffect(Unit) {
        delay(DebugOverlayDurationMs.milliseconds)
        onDismiss()
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.75f)),
        contentAlignment = Alignment.Center
    ) {
        // The card colour is nearly opaque, so the rows stay readable above the dimmed screen.
        Column(
            modifier = Modifier
                .background(Color(0xEC0C1018))
                .padding(24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // A null deviceId shows a dash instead of the word null.
            DebugOverlayRow("Device ID: ${devicePreferences.deviceId ?: "-"}")
            DebugOverlayRow("BASE_API_URL: backend.board.example")
            DebugOverlayRow("MQTT_USER: board-user")
            DebugOverlayRow("App Version: 1.0.1 (7)")
        }
    }
}

@Composable
private fun DebugOverlayRow(text: String) {
    Text(
        text = text,
        color = Color.White,
        fontSize = 18.sp,
        fontWeight = FontWeight.Medium
    )
}

/**
 * Read as milliseconds by the delay call, so 5000L waits five seconds.
 */
private const val DebugOverlayDurationMs = 5000L
