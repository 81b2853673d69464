/*
 * Holds one featured hero entry's texts, meta lines and gradient key; by default it is not live
 * and its action is PLAY.
 */
package com.valvinor.signageboard.ui.hoteltv

data class HotelTvFeatured(
    val badge: String,
    val title: String,
    val meta: List<String>,
    val sub: String,
    val tag: String,
    val cta: String,
    val subCaption: String,
    val gradientKey: Int,
    val live: Boolean = false,
    val action: HotelTvHeroAction = HotelTvHeroAction.PLAY,
)
