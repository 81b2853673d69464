package com.valvinor.signageboard.data.model

import com.google.gson.annotations.SerializedName

/**
 * Một item trong playlist
 */
data class PlayItem(
    @SerializedName("duration")
    val duration: Float,

    @SerializedName("mediaId")
    val mediaId: String?,
    
    @SerializedName("name")
    val name: String,
    
    @SerializedName("storageKey")
    val storageKey: String,

    @SerializedName("type")
    val type: String?,
    
    @SerializedName("url")
    val url: String
)
