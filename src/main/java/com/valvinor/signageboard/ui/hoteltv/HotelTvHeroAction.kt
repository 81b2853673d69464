package com.valvinor.signageboard.ui.hoteltv

/** What the hero tile does. */
enum class HotelTvHeroAction {
    /**
     * Reordering constants changes their ordinals, which anything using ordinal depends on.
     */
    LIVE_TV,

    LIVE,

    PLAY,
}
