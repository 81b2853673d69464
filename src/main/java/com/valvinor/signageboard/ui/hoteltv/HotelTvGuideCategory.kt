package com.valvinor.signageboard.ui.hoteltv

/**
 * One channel group of the guide: id matches HotelTvChannel.category, label is the chip and row
 * title.
 */
data class HotelTvGuideCategory(
    val id: String,
    val label: String,
)
