/*
 * Groups shelf items under a title and tag; by default isReels is false and kind is EVENTS.
 */
package com.valvinor.signageboard.ui.hoteltv

data class HotelTvShelf(
    val title: String,
    val tag: String,
    val items: List<HotelTvShelfItem>,
    val isReels: Boolean = false,
    val kind: HotelTvShelfKind = HotelTvShelfKind.EVENTS,
)
