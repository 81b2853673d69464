/*
 * Holds the channel guide's categories and channels, both empty by default.
 */
package com.valvinor.signageboard.ui.hoteltv

data class ChannelGuideUiState(
    val categories: List<HotelTvGuideCategory> = emptyList(),
    val channels: List<HotelTvChannel> = emptyList(),
)
