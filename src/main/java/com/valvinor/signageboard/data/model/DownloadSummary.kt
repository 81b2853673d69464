/*
 * Holds a snapshot of download counts, average progress, exact remaining bytes and current speed.
 */
package com.valvinor.signageboard.data.model

data class DownloadSummary(
    val activeDownloads: Int,
    val totalFiles: Int,
    val completed: Int,
    val failed: Int,
    val queueRemaining: Int,
    val averageProgress: Int,
    val exactRemainingBytes: Long,
    val currentSpeedBps: Long
)
