/*
 * Bundles device details, storage figures and status into one report.
 */
package com.valvinor.signageboard.data.model

/**
 * The type field is "device_info_report" unless the caller passes another value.
 */
data class DeviceInfoPayload(
    val osVersion: String,
    val model: String,
    val sdk: String,
    val serialNumber: String,
    val ipAddress: String,
    val timezone: String,
    val storage: DeviceStorage,
    val status: String,
    val deviceId: String,
    val type: String = "device_info_report",
    val lastUpdated: String
)
