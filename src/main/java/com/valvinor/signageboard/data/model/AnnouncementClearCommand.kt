package com.valvinor.signageboard.data.model

import com.google.gson.annotations.SerializedName

/**
 * Command to clear an announcement.
 *
 * JSON fields: "command" and the optional "id".
 */
data class AnnouncementClearCommand(
    @SerializedName("command") val command: String,
    @SerializedName("id") val id: String? = null
)
