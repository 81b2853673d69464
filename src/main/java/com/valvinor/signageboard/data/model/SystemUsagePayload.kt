/*
 * Wraps a device id and its system stats; type defaults to "system_usage_report" unless given.
 */
package com.valvinor.signageboard.data.model

data class SystemUsagePayload(
    val type: String = "system_usage_report",
    val deviceId: String,
    val systemStats: SystemStats
)
