/*
 * Carries a device id with Long uptime and totalUsed values; type defaults to "usage_report"
 * unless given.
 */
package com.valvinor.signageboard.data.model

data class UsageDataPayload(
    val type: String = "usage_report",
    val deviceId: String,
    val uptime: Long,
    val totalUsed: Long
)
