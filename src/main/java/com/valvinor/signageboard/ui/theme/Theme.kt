package com.valvinor.signageboard.ui.theme

import androidx.compose.runtime.Composable
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.darkColorScheme

@Composable
fun SignageBoardTheme(content: @Composable () -> Unit) {
    // Surface reuses Ink, so surfaces blend into the background; only the listed slots are
    // overridden.
    val colorScheme = darkColorScheme(
        primary = Accent,
        secondary = Muted,
        tertiary = Amber,
        background = Ink,
        onBackground = TbText,
        surface = Ink,
        onSurface = TbText,
    )
    MaterialTheme(
        colorScheme = colorScheme,
        typography = Typography,
        content = content,
    )
}
