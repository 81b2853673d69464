/*
 * Defines the Hotel TV palette as top-level Compose colors plus ten two-stop gradient brushes that
 * hotelTvGradient picks by a wrapping key.
 */
package com.valvinor.signageboard.ui.hoteltv

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

val htvBg: Color = Color(0xFF0A0E24)
val htvBg2: Color = Color(0xFF0D1330)
val htvPanel: Color = Color(0xFF121838)
val htvPanel2: Color = Color(0xFF181F45)
/**
 * The high byte is alpha, so this is a low-alpha white.
 */
val htvLine: Color = Color(0x14FFFFFF)
val htvText: Color = Color(0xFFEAEDF5)
val htvMuted: Color = Color(0xFF9AA1B0)
val htvFaint: Color = Color(0xFF5C657F)
val htvAccent: Color = Color(0xFF7CA0F5)
val htvAccentStrong: Color = Color(0xFF2563EB)
val htvLive: Color = Color(0xFFE2483D)
val htvGood: Color = Color(0xFF10B981)
val htvLogoGlow: Color = Color(0xFF6760F2)

/**
 * These four colors keep partial alpha in the high byte, so content behind them shows through.
 */
val htvPillLiveBg: Color = Color(0xEBFF4D57)
val htvPillDarkBg: Color = Color(0xB2080B11)
val htvPricePillBg: Color = Color(0xA8080B11)
val htvGlyphFaint: Color = Color(0x29FFFFFF)

/**
 * Indexed as (key - 1).mod(10): key 1 gives 0, key 11 gives 0, and key 0 gives 9, since mod never
 * returns a negative index.
 */
private val HotelTvGradients: List<Brush> = listOf(
    swatch(0xFF13344CL, 0xFF0C1C2EL),
    swatch(0xFF3A230FL, 0xFF1C1206L),
    swatch(0xFF10333AL, 0xFF0A1C20L),
    swatch(0xFF36161CL, 0xFF1C0A0EL),
    swatch(0xFF1C3414L, 0xFF0E1C0AL),
    swatch(0xFF2C1C34L, 0xFF160E1CL),
    swatch(0xFF0F2C4CL, 0xFF091828L),
    swatch(0xFF3A2410L, 0xFF1E1206L),
    swatch(0xFF103428L, 0xFF081C14L),
    swatch(0xFF34142CL, 0xFF1A0A16L),
)

/**
 * With no offsets given, linearGradient runs diagonally across the drawn area.
 */
private fun swatch(start: Long, end: Long): Brush =
    Brush.linearGradient(listOf(Color(start), Color(end)))

/** Gradient swatch for a 1-based key, wrapping around the swatch list. */
fun hotelTvGradient(key: Int): Brush = HotelTvGradients[(key - 1).mod(HotelTvGradients.size)]
