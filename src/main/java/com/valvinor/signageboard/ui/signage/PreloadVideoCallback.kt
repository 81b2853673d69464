/*
 * Receives the prepared download model for one video item, selects the first video track and every
 * audio track, then starts the download. Failures in preparing or in starting the download mark
 * the file unsuccessful in the progress reporter under this generation.
 */
package com.valvinor.signageboard.ui.signage

import com.valvinor.playerplus.download.DownloadModel
import com.valvinor.playerplus.download.Downloader
import com.valvinor.signageboard.utils.Logger

internal class PreloadVideoCallback(
    private val itemId: String,
    private val viewModel: SignageViewModel,
    private val generation: Int,
    private val fileName: String,
    private val downloader: Downloader
) : Downloader.OnModelReadyCallback {

    override fun onException(exception: Exception) {
        Logger.e("Preload: failed to prepare download for $itemId", exception)
        viewModel.downloadProgressReporter.completeFile(generation, fileName, success = false)
    }

    override fun onModelAvailable(model: DownloadModel) {
        // Track 0 is always chosen, and every audio track is selected: with three audio tracks the
        // array is [0, 1, 2].
        model.selectedVideoTrack = 0
        model.selectedAudioTracks =
            (0 until model.audioTracks.size).toList().toIntArray()

        downloader.startDownload(model) { error ->
            Logger.e("Preload: failed to start download for $itemId", error)
            viewModel.downloadProgressReporter.completeFile(generation, fileName, success = false)
        }
    }
}
