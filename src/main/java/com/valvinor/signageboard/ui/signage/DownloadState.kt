package com.valvinor.signageboard.ui.signage

/**
 * Where VideoPlayer's local copy of an item stands; progress is in the 0..1 range.
 */
sealed class DownloadState {
    object Checking : DownloadState()
    data class Downloading(val progress: Float) : DownloadState()
    object Downloaded : DownloadState()
    /**
     * A null message means the failure carried no text to show.
     */
    data class Failed(val message: String?) : DownloadState()
}
