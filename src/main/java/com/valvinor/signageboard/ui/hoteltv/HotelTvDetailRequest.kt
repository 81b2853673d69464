/*
 * Carries the texts for one item's detail view, along with the confirmation title and subtitle it
 * shows.
 */
package com.valvinor.signageboard.ui.hoteltv

data class HotelTvDetailRequest(
    val sectionLabel: String,
    val title: String,
    val subtitle: String,
    val priceOrTime: String,
    val confirmTitle: String,
    val confirmSubtitle: String,
)
