/*
 * Pairs a section label with its ordered list of concierge tiles.
 */
package com.valvinor.signageboard.ui.hoteltv

data class HotelTvConciergeSection(
    val label: String,
    val tiles: List<HotelTvConciergeTile>,
)
