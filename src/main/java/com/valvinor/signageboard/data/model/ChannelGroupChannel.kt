/*
 * Gson model of one channel inside a channel group.
 */
package com.valvinor.signageboard.data.model

import com.google.gson.annotations.SerializedName

/**
 * Gson can still leave these non-null fields null when a JSON key is absent, because it skips
 * Kotlin's null checks.
 */
data class ChannelGroupChannel(
    @SerializedName("channelId") val channelId: String,
    @SerializedName("chno") val chno: Int,
    @SerializedName("name") val name: String,
    @SerializedName("logo") val logo: String,
    @SerializedName("thumbnail") val thumbnail: String,
    @SerializedName("type") val type: String,
    @SerializedName("url") val url: String,
    @SerializedName("description") val description: String
)
