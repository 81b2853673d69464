/*
 * Reports download state as a summary, the downloaded file names and a status.
 */
package com.valvinor.signageboard.data.model

/**
 * The three current-file fields are nullable, so they can be left empty.
 */
data class DownloadReportPayload(
    val summary: DownloadSummary,
    val currentFileName: String?,
    val currentFileProgressPct: Int?,
    val currentFileProgressLabel: String?,
    val downloadedFileList: List<String>,
    val status: String
)
