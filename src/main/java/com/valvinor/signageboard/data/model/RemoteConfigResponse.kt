package com.valvinor.signageboard.data.model

/**
 * Model phản hồi cho cấu trúc Remote Config
 */
data class RemoteConfigResponse(
    val coreApiUrl: String,
    val authApiUrl: String?,
    val mqttUri: String
)
