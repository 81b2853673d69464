/*
 * Groups total, free and used storage as strings for nesting inside DeviceInfoPayload.
 */
package com.valvinor.signageboard.data.model

data class DeviceStorage(
    val total: String,
    val free: String,
    val used: String
)
