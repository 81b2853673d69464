/*
 * Shows the video for one item, played from a local download when the Downloader has it and
 * streamed from the url otherwise. VideoPlayer first asks the Downloader whether the id is stored.
 * If it is not, VideoPlayer prepares and starts a download whose callbacks move a DownloadState
 * through Downloading, Downloaded or Failed. Each state picks what is drawn: a spinner while
 * checking, a progress ring while downloading, and VideoPlayerView once downloaded or after a
 * failure. VideoPlayerView reports its new PlayerController back, so VideoPlayer can apply the
 * videoPlaying flag to it and release it on disposal.
 */
package com.valvinor.signageboard.ui.signage

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.valvinor.playerplus.download.AbstractDownloadListener
import com.valvinor.playerplus.download.Download
import com.valvinor.playerplus.download.DownloadModel
import com.valvinor.playerplus.download.Downloader
import com.valvinor.playerplus.player.AbstractPlayerListener
import com.valvinor.playerplus.player.PlayerController
import com.valvinor.playerplus.player.PlayerView
import com.valvinor.playerplus.player.RepeatMode
import com.valvinor.playerplus.player.configs.DownloadConfig
import com.valvinor.playerplus.player.configs.PlayerConfig
import com.valvinor.signageboard.utils.Logger

@Composable
fun VideoPlayer(url: String, id: String, videoPlaying: Boolean, onVideoEnded: () -> Unit = {}) {
    // Keyed on url, so a new url starts with no controller until the new player view reports one.
    var controller by remember(url) { mutableStateOf<PlayerController?>(null) }
    // Keyed on id, so switching items resets to Checking instead of showing the previous item's
    // progress or failure.
    var downloadState by remember(id) { mutableStateOf<DownloadState>(DownloadState.Checking) }
    // Remembered without a key, so every recomposition uses the same Downloader object.
    val downloader = remember { Downloader.getInstance() }

    // Check download status and start download if needed
    LaunchedEffect(id, url) {
        // An item already stored goes straight to Downloaded and skips preparing a download.
        if (downloader.isDownloaded(id)) {
            downloadState = DownloadState.Downloaded
        } else {
            // Start download
            downloadState = DownloadState.Downloading(0f)

            // The download is described only by the url and the id that later lookups use.
            val downloadConfig = DownloadConfig.Builder(url, id)
                .build()

            downloader.prepareDownload(downloadConfig, object : Downloader.OnModelReadyCallback {
                // The listener is registered before startDownload, so events raised once the
                // download begins reach it.
                override fun onModelAvailable(model: DownloadModel) {
                    // Select video track 0 by default
                    model.selectedVideoTrack = 0
                    // Select all audio tracks
                    model.selectedAudioTracks = IntArray(model.audioTracks.size) { it }

                    // Add download listener; the downloader reports every item's downloads to it,
                    // so it acts only on this id and leaves once this download has ended.
                    downloader.addListener(object : AbstractDownloadListener() {
                        override fun onDownloadProgress(download: Download) {
                            if (download.id != id) return
                            // The downloader reports 0 to 100 and the indicator takes 0 to 1, so
                            // 45 becomes 0.45.
                            val progress = download.progress / 100f
                            downloadState = DownloadState.Downloading(progress)
                        }

                        override fun onDownloadCompleted(download: Download) {
                            if (download.id != id) return
                            downloader.removeListener(this)
                            downloadState = DownloadState.Downloaded
                        }

                        override fun onDownloadFailed(download: Download, error: String?) {
                            if (download.id != id) return
                            downloader.removeListener(this)
                            Logger.e("Download failed: $error")
                            downloadState = DownloadState.Failed(error)
                        }
                    })

                    // A download that cannot start moves to Failed, which streams instead of
                    // waiting on progress that will never come.
                    downloader.startDownload(model, object : Downloader.OnDownloadErrorCallback {
                        override fun onError(exception: Exception?) {
                            Logger.e("Failed to start download", exception)
                            downloadState = DownloadState.Failed(exception?.message)
                        }
                    })
                }

                // Failing to prepare also moves to Failed, so the item still plays from the
                // stream.
                override fun onException(exception: Exception?) {
                    Logger.e("Failed to prepare download", exception)
                    downloadState = DownloadState.Failed(exception?.message)
                }
            })
        }
    }

    // Show appropriate UI based on download state
    when (val state = downloadState) {
        is DownloadState.Checking -> {
            // Drawn only until the effect's first isDownloaded check sets a new state, so the
            // spinner has no progress value.
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator(color = Color.White)
            }
        }

        is DownloadState.Downloading -> {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(16.dp)
                ) {
                    // The lambda reads the progress of the current Downloading value, and each
                    // update recomposes with a new one.
                    CircularProgressIndicator(
                        progress = { state.progress },
                        color = MaterialTheme.colorScheme.primary,
                        trackColor = MaterialTheme.colorScheme.surfaceVariant,
                    )
                    // toInt truncates, so 0.999 shows 99% and only Downloaded ends this screen.
                    Text(
                        text = "Downloading: ${(state.progress * 100).toInt()}%",
                        color = Color.White,
                        fontSize = 18.sp
                    )
                }
            }
        }

        is DownloadState.Downloaded -> {
            // The callback stores the new controller, which reruns the play or pause effect below.
            VideoPlayerView(url, id, { controller = it }, onVideoEnded)
        }

        is DownloadState.Failed -> {
            // The player is drawn first and the text second, so the warning sits over the video at
            // the top centre.
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.TopStart
            ) {
                // Show streaming as fallback
                VideoPlayerView(url, id, { controller = it }, onVideoEnded)

                // Overlay error message
                Text(
                    text = "Download failed, streaming instead",
                    color = Color.Yellow,
                    fontSize = 14.sp,
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .padding(16.dp)
                        .background(Color.Black.copy(alpha = 0.7f))
                        .padding(8.dp)
                )
            }
        }
    }

    // This reruns when videoPlaying changes or a new controller is reported, so a controller that
    // arrives after the flag was set still gets played or paused.
    LaunchedEffect(videoPlaying, controller) {
        Logger.i("video playing: $videoPlaying")
        // With no controller yet only the flag is logged, and the effect runs again once a
        // controller is reported.
        val controller = controller ?: return@LaunchedEffect
        if (videoPlaying) {
            controller.play()
        } else {
            controller.pause()
        }
    }
    // The controller is released when the url or id changes (a new id builds a new player view) or
    // the composable leaves composition. It is then cleared so later effects do not call a
    // released controller.
    DisposableEffect(url, id) {
        onDispose {
            // The safe call covers the case where no player view ever reported a controller, such
            // as leaving while still downloading.
            controller?.release()
            controller = null
        }
    }
}


/**
 * Builds the Android player view in the AndroidView factory and opens either the stored download
 * for id or a stream of contentUrl with play-when-ready set. It then turns repeat off, adds a
 * listener that calls onVideoEnded when playback reaches ENDED, and passes the controller to
 * onControllerReady. The factory runs when the view is first created, so the url, id and callbacks
 * it captures are the ones from that first run.
 */
@Composable
private fun VideoPlayerView(
    contentUrl: String,
    id: String,
    onControllerReady: (PlayerController) -> Unit,
    onVideoEnded: () -> Unit
) {
    val downloader = remember { Downloader.getInstance() }

    AndroidView(
        factory = { context: Context ->
            val newController = PlayerController(context)
            val playerView = PlayerView(context, PlayerView.SurfaceType.TEXTURE_VIEW)
            playerView.setSecureMode(false)
            playerView.setController(newController)

            if (downloader.isDownloaded(id)) {
                Logger.i("isDownloaded")
                // The stored item is opened without play-when-ready, so playback waits for the
                // videoPlaying effect to call play.
                newController.open(downloader.get(id))
            } else {
                Logger.i("not isDownloaded")
                val config = PlayerConfig.Builder(contentUrl)
                    .setPlayWhenReady(true)
                    .build()
                // Streaming starts on its own once ready, whatever the videoPlaying flag says
                // until the effect applies it.
                newController.open(config)
            }

            newController.setRepeatMode(RepeatMode.OFF)
            newController.addPlayerListener(object : AbstractPlayerListener() {
                override fun onPlaybackStateChanged(state: PlayerController.State) {
                    // Only the ENDED state is acted on, and other state changes are ignored.
                    if (state == PlayerController.State.ENDED) {
                        Logger.i("Video playback ended")
                        onVideoEnded()
                    }
                }
            })
            onControllerReady(newController)
            playerView
        },
        modifier = Modifier.fillMaxSize()
    )
}

private val adTagUrl =
    "https://pubads.g.doubleclick.net/gampad/ads?sz=640x480&iu=/124319096/external/single_ad_samples&ciu_szs=300x250&impl=s&gdfp_req=1&env=vp&output=vast&unviewed_position_start=1&cust_params=deployment%3Ddevsite%26sample_ct%3Dskippablelinear&correlator="
