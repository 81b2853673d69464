package com.valvinor.signageboard.ui.theme

import androidx.compose.ui.graphics.Color

// Signage-board palette.
// Exposed as top-level properties so call sites can opt in via
// `import com.valvinor.signageboard.ui.theme.Ink` (etc).
val Ink         = Color(0xFF0A0C11)
/**
 * Alpha 0x09 over white gives a faint lift from Ink for panels.
 */
val Surface1    = Color(0x09FFFFFF)
/**
 * Hair and HairStrong differ only in alpha (0x17 and 0x29), keeping the same white tint at two
 * strengths for dividers.
 */
val Hair        = Color(0x17FFFFFF)
val HairStrong  = Color(0x29FFFFFF)

val TbText      = Color(0xFFF3F6FB)

val Muted       = Color(0xFF8A93A8)
val Muted2      = Color(0xFF5B6478)

// Primary accent.
val Accent      = Color(0xFF10B981)
/**
 * Accent at alpha 0x29, about 16 percent, for tinted fills behind accent content.
 */
val AccentSoft  = Color(0x2910B981)

val Amber       = Color(0xFFF2C14E)
val Red         = Color(0xFFF06A6A)
