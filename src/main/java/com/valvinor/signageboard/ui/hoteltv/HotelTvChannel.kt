/*
 * Holds one channel entry as display-ready strings; gradientKey is its 1-based running position
 * across every group, set when the guide state is built.
 */
package com.valvinor.signageboard.ui.hoteltv

data class HotelTvChannel(
    val channelId: String,
    val number: String,
    val name: String,
    val category: String,
    val groupName: String,
    val logo: String,
    val thumbnail: String,
    val type: String,
    val description: String,
    val gradientKey: Int,
    val playbackUrl: String,
)
