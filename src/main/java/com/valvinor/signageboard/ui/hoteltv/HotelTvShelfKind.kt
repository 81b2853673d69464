package com.valvinor.signageboard.ui.hoteltv

/**
 * Discriminator for shelf types.
 */
enum class HotelTvShelfKind { EVENTS, SPA, DINE, REELS, MOVIES }
