package com.valvinor.signageboard.data.model

import com.google.gson.annotations.SerializedName

/**
 * Nội dung lệnh "play"
 */
data class PlayPayload(
    @SerializedName("command")
    val command: String? = null,
    
    @SerializedName("playlistId")
    val playlistId: String? = null,
    
    @SerializedName("playlistName")
    val playlistName: String? = null,
    
    @SerializedName("fallbackPlaylistId")
    val fallbackPlaylistId: String? = null,
    
    @SerializedName("isOverride")
    val isOverride: Boolean? = null,
    
    @SerializedName("endAt")
    val endAt: String? = null,

    @SerializedName("items")
    val items: List<PlayItem>? = null,
    
    @SerializedName("layout")
    val layout: Layout? = null,
    
    @SerializedName("zones")
    val zones: List<ZonePayload>? = null,
    
    @SerializedName("loop")
    val loop: Boolean? = null
)
