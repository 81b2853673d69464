package com.valvinor.signageboard.ui.hoteltv

/** Toast message with a title, a subtitle and a key. */
internal data class HotelTvToast(val title: String, val subtitle: String, val key: Int)
