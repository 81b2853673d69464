package com.valvinor.signageboard.ui.theme

import androidx.compose.runtime.Composable
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.darkColorScheme

@Composable
fun SignageBoardTheme(content: @Composable () -> Unit) {
    // Surface reuses ink, so surfaces blend into the background; only the listed slots are
    // overridden.
    val colorScheme = darkColorScheme(
        primary = accent,
        secondary = muted,
        tertiary = amber,
        background = ink,
        onBackground = tbText,
        surface = ink,
        onSurface = tbText,
    )
    MaterialTheme(
        colorScheme = colorScheme,
        typography = Typography,
        content = content,
    )
}
