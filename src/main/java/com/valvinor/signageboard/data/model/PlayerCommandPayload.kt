package com.valvinor.signageboard.data.model

import com.google.gson.annotations.SerializedName

/**
 * Model nhận lệnh điều khiển player
 */
data class PlayerCommandPayload(
    @SerializedName("command")
    val command: String
)
