package com.valvinor.signageboard.data.model

import com.google.gson.annotations.SerializedName

/**
 * Command to display an announcement.
 *
 * JSON fields: "command" and the optional "id", "format", "message",
 * "imageUrl", "expiresAt" and "direction".
 */
data class AnnouncementShowCommand(
    @SerializedName("command") val command: String,
    @SerializedName("id") val id: String? = null,
    @SerializedName("format") val format: String? = null,
    @SerializedName("message") val message: String? = null,
    @SerializedName("imageUrl") val imageUrl: String? = null,
    @SerializedName("expiresAt") val expiresAt: String? = null,
    @SerializedName("direction") val direction: String? = null
)
