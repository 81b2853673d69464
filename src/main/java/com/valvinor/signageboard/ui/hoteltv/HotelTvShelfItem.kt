package com.valvinor.signageboard.ui.hoteltv

/**
 * Single cell in a hotel TV shelf.
 */
data class HotelTvShelfItem(
    val name: String,
    val meta: String,
    val glyph: String,
    val gradientKey: Int,
    val price: String? = null,
    val badge: String? = null,
    val live: Boolean = false,
    /** Optional id of the clip associated with this item. */
    val clipId: String? = null,
)
