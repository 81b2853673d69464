/*
 * Groups stored-file entries with a device id and timestamp; fileCount is its own field, not
 * computed from the list.
 */
package com.valvinor.signageboard.data.model

data class StorageReportPayload(
    val deviceId: String,
    val files: List<StorageFile>,
    val fileCount: Int,
    val timestamp: String
)
