/*
 * Draws the signage display from the view model's UI state and serves screen-capture requests for
 * the same view. SignageScreen collects the connection and UI state flows and maps each UI state
 * variant to a composable, keying media on its id. Capture requests from captureScreenRequests are
 * answered by copying this view's region of the activity window with PixelCopy, then reporting the
 * bitmap or an error back to the view model. Multi-zone states are laid out by a custom measure
 * policy that sizes and places each zone by percentages. HtmlView hosts a WebView that loads the
 * URL on each update and is destroyed when released.
 */
package com.valvinor.signageboard.ui.signage

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import coil3.compose.AsyncImage
import com.valvinor.signageboard.ui.standby.StandbyScreen
import kotlin.math.roundToInt

@Composable
fun SignageScreen(viewModel: SignageViewModel = hiltViewModel()) {
    // collectAsState recomposes the screen each time either flow emits, so changing mqttState or
    // uiState redraws the matching branch below.
    val mqttState by viewModel.mqttState.collectAsState()
    val uiState by viewModel.uiState.collectAsState()

    val view = LocalView.current
    val activity = LocalActivity.current
    // The effect restarts its collection when the view or activity instance changes, and it stops
    // when the screen leaves composition, so no requests are served then.
    LaunchedEffect(view, activity) {
        viewModel.captureScreenRequests.collect {
            val window = activity?.window
            // A zero-sized view cannot be copied into a bitmap. return@collect skips only this
            // request, and collection continues for later ones.
            if (window == null || view.width == 0 || view.height == 0) {
                viewModel.onScreenCaptureFailed("No window or view not laid out yet")
                return@collect
            }
            val width = view.width
            val height = view.height
            // The bitmap is sized to this composable's view, and only the view's area of the
            // window is copied into it.
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            // The view's top-left offset inside the window shifts the copied rectangle. For
            // example, location (0, 40) on a 1920x1040 view gives Rect(0, 40, 1920, 1080).
            val location = IntArray(2).also { view.getLocationInWindow(it) }
            // PixelCopy runs asynchronously, and its result callback is posted to the main-looper
            // handler passed below, so the view model is called on the main thread.
            PixelCopy.request(
                window,
                Rect(location[0], location[1], location[0] + width, location[1] + height),
                bitmap,
                { result ->
                    if (result == PixelCopy.SUCCESS) {
                        // Only a successful copy hands the bitmap to the view model. On any other
                        // result code, the bitmap is not passed on.
                        viewModel.onScreenCaptured(bitmap)
                    } else {
                        viewModel.onScreenCaptureFailed("PixelCopy failed with result $result")
                    }
                },
                Handler(Looper.getMainLooper()),
            )
        }
    }

    // The black full-size box stays behind every branch, so letterboxed images, the PowerOff state
    // and empty zones all show black.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black),
        contentAlignment = Alignment.Center,
    ) {
        // Key each media item on its id so switching items disposes the old instance
        // before creating a new one.
        when (val state = uiState) {
            is SignageUiState.Connecting, is SignageUiState.NoContent ->
                StandbyScreen(mqttState.connectionStatus, viewModel.deviceName)
            is SignageUiState.PowerOff -> Box(modifier = Modifier.fillMaxSize().background(Color.Black))
            is SignageUiState.Image ->
                key(state.mediaId) {
                    AsyncImage(
                        model = state.url,
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Fit,
                    )
                }
            is SignageUiState.Video ->
                key(state.mediaId) {
                    // Remembering the lambda keeps the same callback instance across
                    // recompositions within this media key. VideoPlayer therefore sees a stable
                    // onVideoEnded.
                    val onEnded = remember(viewModel) { { viewModel.onVideoEnded() } }
                    VideoPlayer(
                        url = state.url,
                        id = state.mediaId,
                        videoPlaying = state.isPlaying,
                        onVideoEnded = onEnded,
                    )
                }
            is SignageUiState.Document ->
                key(state.mediaId) {
                    // The duration comes from the playlist entry at currentIndex. getOrNull yields
                    // null when the index is out of range instead of throwing.
                    DocumentView(
                        mediaId = state.mediaId,
                        deviceRepository = viewModel.deviceRepository,
                        fileManager = viewModel.fileManager,
                        totalDuration = state.playlist.getOrNull(state.currentIndex)?.duration,
                    )
                }
            is SignageUiState.Text ->
                key(state.mediaId) {
                    HtmlView(url = state.url)
                }
            is SignageUiState.Unsupported ->
                Text("Unsupported content", style = MaterialTheme.typography.headlineLarge)
            is SignageUiState.MultiZone -> {
                // Each zone is sized and placed by percentages of the available space;
                // zones are keyed by zoneId and their content by mediaId.
                val measurePolicy = remember(state) {
                    // The policy is rebuilt whenever state changes, so it always reads the current
                    // zones list.
                    MeasurePolicy { measurables, constraints ->
                        val totalW = constraints.maxWidth
                        val totalH = constraints.maxHeight
                        // Index i of measurables matches zones[i] because the content below emits
                        // exactly one Box per zone, in list order. For example, totalW 1920 with
                        // widthPercent 50 gives w = 960.
                        val placeables = measurables.mapIndexed { i, measurable ->
                            val zone = state.zones[i]
                            val w = (totalW * zone.widthPercent / 100f).roundToInt()
                            val h = (totalH * zone.heightPercent / 100f).roundToInt()
                            // Fixed constraints force each zone to exactly its percentage size.
                            // The inner Box's fillMaxSize then fills that area and no more.
                            measurable.measure(Constraints.fixed(w, h))
                        }
                        // The layout takes the full incoming maximum size, and zones are
                        // positioned within it.
                        layout(totalW, totalH) {
                            placeables.forEachIndexed { i, placeable ->
                                val zone = state.zones[i]
                                // Offsets are also percentages of the total. For example, zone.x
                                // 25 on 1920 gives x = 480, and zone.y 10 on 1080 gives y = 108.
                                // placeRelative mirrors x in right-to-left layouts.
                                placeable.placeRelative(
                                    x = (totalW * zone.x / 100f).roundToInt(),
                                    y = (totalH * zone.y / 100f).roundToInt(),
                                )
                            }
                        }
                    }
                }

                Layout(
                    content = {
                        state.zones.forEach { zone ->
                            key(zone.zoneId) {
                                // Each zone's content is pinned to the top-start corner of its
                                // fixed-size box.
                                Box(
                                    modifier = Modifier.fillMaxSize(),
                                    contentAlignment = Alignment.TopStart,
                                ) {
                                    // Each content type mirrors the single-media branches above.
                                    // The Empty variant emits nothing and leaves the zone black.
                                    when (val content = zone.content) {
                                        is SignageUiState.ZoneContentState.Image ->
                                            key(content.mediaId) {
                                                AsyncImage(
                                                    model = content.url,
                                                    contentDescription = null,
                                                    modifier = Modifier.fillMaxSize(),
                                                    contentScale = ContentScale.Fit,
                                                )
                                            }
                                        is SignageUiState.ZoneContentState.Video ->
                                            key(content.mediaId) {
                                                // The callback is also keyed on zone, so a changed
                                                // zone value yields a new lambda that captures the
                                                // current zoneId.
                                                val onEnded = remember(viewModel, zone) {
                                                    { viewModel.onZoneVideoEnded(zone.zoneId) }
                                                }
                                                VideoPlayer(
                                                    url = content.url,
                                                    id = content.mediaId,
                                                    videoPlaying = content.isPlaying,
                                                    onVideoEnded = onEnded,
                                                )
                                            }
                                        is SignageUiState.ZoneContentState.Document ->
                                            key(content.mediaId) {
                                                // Unlike the single-document branch, the duration
                                                // comes directly from the zone content rather than
                                                // from a playlist lookup.
                                                DocumentView(
                                                    mediaId = content.mediaId,
                                                    deviceRepository = viewModel.deviceRepository,
                                                    fileManager = viewModel.fileManager,
                                                    totalDuration = content.duration,
                                                )
                                            }
                                        is SignageUiState.ZoneContentState.Text ->
                                            key(content.mediaId) {
                                                HtmlView(url = content.url)
                                            }
                                        is SignageUiState.ZoneContentState.Unsupported ->
                                            Text(
                                                "Unsupported content",
                                                style = MaterialTheme.typography.headlineLarge,
                                            )
                                        is SignageUiState.ZoneContentState.Empty -> Unit
                                    }
                                }
                            }
                        }
                    },
                    modifier = Modifier.fillMaxSize(),
                    measurePolicy = measurePolicy,
                )
            }
        }
    }
}

@Composable
private fun HtmlView(url: String) {
    // The factory creates the WebView once per instance. The update block calls loadUrl each time
    // it runs, including first composition and any recomposition with a new url. onRelease
    // destroys the WebView when it leaves composition, for example when the surrounding mediaId
    // key changes.
    AndroidView(
        factory = { context ->
            WebView(context).apply {
                // MATCH_PARENT makes the WebView fill the AndroidView container, which is itself
                // full size.
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                )
                // JavaScript is enabled so pages that build their content with scripts can render.
                settings.javaScriptEnabled = true
                // With overview mode and the wide viewport together, the page lays out at its own
                // viewport width and is zoomed out to fit the view's width.
                settings.loadWithOverviewMode = true
                settings.useWideViewPort = true
            }
        },
        modifier = Modifier.fillMaxSize(),
        update = { it.loadUrl(url) },
        onRelease = { it.destroy() },
    )
}
