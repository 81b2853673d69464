/*
 * Holds the icon, title and subtitle shown on one concierge tile.
 */
package com.valvinor.signageboard.ui.hoteltv

import androidx.compose.ui.graphics.vector.ImageVector

data class HotelTvConciergeTile(
    val icon: ImageVector,
    val title: String,
    val subtitle: String,
)
