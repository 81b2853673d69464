/*
 * Holds one clip's display strings and gradient key, its kind, and an optional CTA type that
 * defaults to null.
 */
package com.valvinor.signageboard.ui.hoteltv

data class HotelTvClip(
    val id: String,
    val title: String,
    val category: String,
    val sub: String,
    val price: String,
    val gradientKey: Int,
    val glyph: String,
    val kind: HotelTvClipKind,
    val views: String,
    val ctaOverride: HotelTvCtaType? = null,
)
