package com.valvinor.signageboard.data.model

import com.google.gson.annotations.SerializedName

/**
 * Lệnh cập nhật giới hạn băng thông
 */
data class SetBandwidthLimitCommand(
    @SerializedName("command")
    val command: String,
    
    @SerializedName("limitMbps")
    val limitMbps: Double
)
