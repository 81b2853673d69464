/*
 * Holds one navigation entry: an id, a label and an icon.
 */
package com.valvinor.signageboard.ui.hoteltv

import androidx.compose.ui.graphics.vector.ImageVector

data class HotelTvNavItem(
    val id: String,
    val label: String,
    val icon: ImageVector,
)
