package com.valvinor.signageboard.ui.theme

import androidx.compose.ui.graphics.Color

// Signage-board palette.
// Exposed as top-level properties so call sites can opt in via
// `import com.valvinor.signageboard.ui.theme.ink` (etc).
val ink         = Color(0xFF0A0C11)
/**
 * Alpha 0x09 over white gives a faint lift from ink for panels.
 */
val surface1    = Color(0x09FFFFFF)
/**
 * hair and hairStrong differ only in alpha (0x17 and 0x29), keeping the same white tint at two
 * strengths for dividers.
 */
val hair        = Color(0x17FFFFFF)
val hairStrong  = Color(0x29FFFFFF)

val tbText      = Color(0xFFF3F6FB)

val muted       = Color(0xFF8A93A8)
val muted2      = Color(0xFF5B6478)

// Primary accent.
val accent      = Color(0xFF10B981)
/**
 * accent at alpha 0x29, about 16 percent, for tinted fills behind accent content.
 */
val accentSoft  = Color(0x2910B981)

val amber       = Color(0xFFF2C14E)
val red         = Color(0xFFF06A6A)
