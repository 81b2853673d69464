/*
 * Lists the three kinds a clip can be tagged with.
 */
package com.valvinor.signageboard.ui.hoteltv

enum class HotelTvClipKind {
    SPA,
    DINE,
    INFO,
}
