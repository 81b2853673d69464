package com.valvinor.signageboard.data.model

/**
 * Model gửi báo cáo trạng thái màn hình điện tử
 */
data class PowerStatusPayload(
    val type: String = "power_report",
    val deviceId: String,
    val displayMode: String
)
