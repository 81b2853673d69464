/*
 * Drives a signage screen by turning play payloads into SignageUiState values and answering
 * backend commands over MQTT. A payload comes from the playlist cache at startup or from a play
 * event. It is checked against its endAt time and then shown either as one flat playlist advanced
 * by a single timer, or as a multi-zone layout where each ZoneRuntime keeps its own index and
 * timer. Play events first register cache file names and start background downloads that report to
 * DownloadProgressReporter; a preload command stops there, while other commands also cache and
 * apply the payload. Other events set volume, pause or resume video, switch display power, or
 * publish reports built from the base topic format plus the device id. Announcement and emergency
 * flows can wake a powered-off panel and pause video until they clear, and every timer job is
 * cancelled when a new payload arrives, when power changes or when the model is cleared.
 */
package com.valvinor.signageboard.ui.signage

import android.app.ActivityManager
import android.content.Context
import android.graphics.Bitmap
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.StatFs
import android.os.SystemClock
import android.provider.Settings
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.valvinor.playerplus.download.Downloader
import com.valvinor.playerplus.player.configs.DownloadConfig
import com.valvinor.signageboard.Constants
import com.valvinor.signageboard.data.DevicePreferences
import com.valvinor.signageboard.data.DownloadProgressReporter
import com.valvinor.signageboard.data.FileManager
import com.valvinor.signageboard.data.FileManager.FileType
import com.valvinor.signageboard.data.FilePlaylistRegistry
import com.valvinor.signageboard.data.PlaylistCache
import com.valvinor.signageboard.data.PlaylistFileNaming
import com.valvinor.signageboard.data.UrlFileNameRegistry
import com.valvinor.signageboard.data.model.DeviceInfoPayload
import com.valvinor.signageboard.data.model.DeviceStorage
import com.valvinor.signageboard.data.model.Layout
import com.valvinor.signageboard.data.model.PlayItem
import com.valvinor.signageboard.data.model.PlayPayload
import com.valvinor.signageboard.data.model.PlayerCommand
import com.valvinor.signageboard.data.model.PlayerCommandPayload
import com.valvinor.signageboard.data.model.PowerStatusPayload
import com.valvinor.signageboard.data.model.StatusPayload
import com.valvinor.signageboard.data.model.StorageFile
import com.valvinor.signageboard.data.model.StorageReportPayload
import com.valvinor.signageboard.data.model.SystemStats
import com.valvinor.signageboard.data.model.SystemStatsDetails
import com.valvinor.signageboard.data.model.SystemUsagePayload
import com.valvinor.signageboard.data.model.UsageDataPayload
import com.valvinor.signageboard.data.model.VolumeChangedEvent
import com.valvinor.signageboard.data.model.ZonePayload
import com.valvinor.signageboard.data.repository.DeviceRepository
import com.valvinor.signageboard.mqtt.EmergencyAnnouncementCenter
import com.valvinor.signageboard.mqtt.MqttEvent
import com.valvinor.signageboard.mqtt.MqttManager
import com.valvinor.signageboard.mqtt.MqttState
import com.valvinor.signageboard.mqtt.SystemCommandHandler
import com.valvinor.signageboard.ui.signage.SignageUiState.ZoneContentState
import com.valvinor.signageboard.ui.signage.SignageUiState.ZoneUiState
import com.valvinor.signageboard.utils.Logger
import com.valvinor.signageboard.utils.NetworkUtils
import com.valvinor.signageboard.utils.restartApp
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.net.Inet4Address
import java.time.Instant
import java.util.Base64
import java.util.TimeZone
import javax.inject.Inject
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Mutable fields are changed from viewModelScope coroutines; only the preload and screenshot
 * coroutines run on Dispatchers.IO, and those call collaborators rather than touching the playback
 * fields.
 */
class SignageViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val mqttManager: MqttManager,
    private val audioManager: AudioManager,
    private val playlistCache: PlaylistCache,
    private val devicePreferences: DevicePreferences,
    private val systemCommandHandler: SystemCommandHandler,
    private val emergencyAnnouncementCenter: EmergencyAnnouncementCenter,
    val fileManager: FileManager,
    val deviceRepository: DeviceRepository,
    internal val downloadProgressReporter: DownloadProgressReporter,
    private val filePlaylistRegistry: FilePlaylistRegistry,
    private val urlFileNameRegistry: UrlFileNameRegistry,
) : ViewModel() {

    /** Connection state of the MQTT client. */
    val mqttState: StateFlow<MqttState> = mqttManager.state

    /**
     * Connecting is only the initial value: init calls loadCachedPlaylist, and every path through
     * it or applyPayload sets another state before construction ends.
     */
    private val _uiState = MutableStateFlow<SignageUiState>(SignageUiState.Connecting)
    val uiState: StateFlow<SignageUiState> = _uiState.asStateFlow()

    /**
     * One Gson instance parses play and player-command payloads and serializes every report
     * published below.
     */
    private val gson = Gson()

    /** Emitted when the backend requests a screenshot. UI captures and calls [onScreenCaptured]. */
    private val _captureScreenRequests = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val captureScreenRequests: SharedFlow<Unit> = _captureScreenRequests.asSharedFlow()

    /**
     * Flat playlist indexed by showContentAtIndex; replaced by applyPayload for flat payloads and
     * emptied by stopPlayback, but left as it is when a layout payload starts.
     */
    private var currentPlaylist: List<PlayItem> = emptyList()
    /**
     * Set from each payload, where a missing loop flag means true, and copied into every
     * ZoneRuntime when the runtime is built.
     */
    private var loopPlaylist: Boolean = true

    /**
     * At most one flat-mode timer exists at a time, because startDurationTimer cancels the old job
     * before storing a new one.
     */
    private var contentTimerJob: Job? = null

    // --- Multi-zone (layout) state -----------------------------------------

    /**
     * One cycling playback chain per screen zone. Each zone independently
     * advances through its own playlist once its current item's duration
     * elapses (video items advance through [onZoneVideoEnded]).
     */
    internal class ZoneRuntime(
        val zoneId: String,
        val widthPercent: Int,
        val heightPercent: Int,
        val x: Int,
        val y: Int,
        val playlist: List<PlayItem>,
        val loop: Boolean,
    ) {
        /**
         * Index into playlist; toUiState reads it with getOrNull, so index 0 on an empty playlist
         * gives Empty content rather than throwing.
         */
        var currentIndex: Int = 0
        /**
         * Pending advance for this zone only; it stays null while the zone shows a video, since
         * videos advance through the player callback.
         */
        var timerJob: Job? = null
    }

    /**
     * Rebuilt in layout id order for each layout payload and emptied by applyPayload and
     * stopPlayback; onZoneVideoEnded finds entries here by zone id.
     */
    private var zoneRuntimes: List<ZoneRuntime> = emptyList()

    val deviceId: String? get() = devicePreferences.deviceId

    val deviceName: String? get() = devicePreferences.deviceName

    init {
        // The saved playlist plays, online or not, until a play command replaces it.
        if (NetworkUtils.isNetworkAvailable(context)) Logger.i("Online mode - listening for MQTT events")
        // Runs before the event collectors start, so cached content is on screen before any MQTT
        // command can replace it.
        loadCachedPlaylist()
        viewModelScope.launch {
            // collectLatest cancels a handler that is still suspended, such as the IO work in
            // reportDeviceInfo, when the next event arrives.
            mqttManager.events.collectLatest(::handleMqttEvent)
        }
        viewModelScope.launch {
            emergencyAnnouncementCenter.announcementState.collectLatest { announcement ->
                // Content is paused while an announcement is shown and
                // resumed once it is dismissed.
                if (announcement != null) {
                    wakeDisplay()
                    // The flag is set only when some video was actually playing, so a video that
                    // was already paused stays paused after the announcement ends.
                    if (isContentPlaying()) {
                        emergencyWasPlaying = true
                        setContentPlaying(false)
                    }
                } else {
                    if (emergencyWasPlaying) {
                        emergencyWasPlaying = false
                        setContentPlaying(true)
                    }
                    // Called after resuming: if the panel was powered on just for this
                    // announcement and no emergency remains, the screen returns to PowerOff.
                    restoreDisplayIfNeeded()
                }
            }
        }
        viewModelScope.launch {
            emergencyAnnouncementCenter.emergencyState.collectLatest { emergency ->
                // Wake the panel on a live emergency command; when it
                // clears, power the display back off if nothing else
                // (an announcement) is still using the screen.
                if (emergency != null) {
                    wakeDisplay()
                } else {
                    // restoreDisplayIfNeeded checks both flows, so an announcement that is still
                    // showing keeps the panel on after the emergency clears.
                    restoreDisplayIfNeeded()
                }
            }
        }
    }

    /**
     * True when this device woke the panel from an `OFF` state to service a
     * live announcement/emergency, so it can power the panel off again once
     * that content is dismissed. A deliberately-scheduled power-off leaves
     * this false, so scheduled content never auto-powers the display on.
     */
    private var liveControlWokeDisplay = false

    /** True while content was paused for an announcement and should resume when it ends. */
    private var emergencyWasPlaying = false

    /** Powers the panel on (no-op if already on) to service live content. */
    private fun wakeDisplay() {
        // Acts only from PowerOff and shows NoContent; the content that played before the
        // power-off is not brought back here.
        if (_uiState.value is SignageUiState.PowerOff) {
            liveControlWokeDisplay = true
            _uiState.value = SignageUiState.NoContent
            reportDisplayPower(true)
        }
    }

    /** Powers the panel back off once any live announcements are cleared. */
    private fun restoreDisplayIfNeeded() {
        // All three checks must pass. For example, with the emergency cleared but an announcement
        // still set, the panel stays on and the flag stays true.
        if (!liveControlWokeDisplay) return
        if (emergencyAnnouncementCenter.announcementState.value != null) return
        if (emergencyAnnouncementCenter.emergencyState.value != null) return
        liveControlWokeDisplay = false
        _uiState.value = SignageUiState.PowerOff
        reportDisplayPower(false)
    }

    /**
     * True while the single-screen video or any video zone of a
     * [SignageUiState.MultiZone] layout is playing.
     */
    private fun isContentPlaying(): Boolean {
        // Only video content counts, so an image, document or text screen is never recorded as
        // playing and is not paused for an announcement.
        return when (val state = _uiState.value) {
            is SignageUiState.Video -> state.isPlaying
            is SignageUiState.MultiZone -> state.zones.any {
                (it.content as? ZoneContentState.Video)?.isPlaying == true
            }
            else -> false
        }
    }

    /**
     * Pauses/resumes whichever player(s) are active on the current screen —
     * just the single [SignageUiState.Video] player for a single-zone
     * screen, or every video zone for a multi-zone layout.
     */
    private fun setContentPlaying(playing: Boolean) {
        // update applies the change atomically to the latest state. Non-video zones and states
        // pass through unchanged, and duration timers keep running whether playback is paused or
        // not.
        _uiState.update { state ->
            when (state) {
                is SignageUiState.Video -> state.copy(isPlaying = playing)
                is SignageUiState.MultiZone -> state.copy(
                    zones = state.zones.map { zone ->
                        val videoContent = zone.content as? ZoneContentState.Video
                        if (videoContent != null) {
                            zone.copy(content = videoContent.copy(isPlaying = playing))
                        } else {
                            zone
                        }
                    },
                )
                else -> state
            }
        }
    }

    private fun loadCachedPlaylist() {
        // The cached payload goes through applyPayload, so its endAt is checked again against the
        // current time; a cached playlist whose end has passed shows NoContent.
        val cachedPayload = playlistCache.getLastPlaylist()
        if (cachedPayload != null) {
            Logger.i("Loading cached playlist")
            applyPayload(cachedPayload)
        } else {
            Logger.w("No cached playlist found")
            _uiState.value = SignageUiState.NoContent
        }
    }

    private suspend fun handleMqttEvent(event: MqttEvent) {
        // For player commands, systemCommandHandler gets the payload first, and
        // handlePlayerCommand runs only when that handler returns false.
        when (event) {
            is MqttEvent.Play -> handlePlay(event)
            is MqttEvent.Volume -> {
                Logger.i("handleVolume: ${event.payload}")
                handleVolume(event)
            }
            is MqttEvent.PlayerCommand -> if (!systemCommandHandler.handle(event.payload)) handlePlayerCommand(event)
            is MqttEvent.Power -> handlePower(event)
            is MqttEvent.DeviceInfoRequest -> reportDeviceInfo()
        }
    }


    /**
     * Handles a `play` MQTT event. Parses the payload and starts content playback.
     */
    private fun handlePlay(event: MqttEvent.Play) {
        Logger.i("play payload: ${event.payload}")
        // Malformed JSON throws and an empty payload parses to null; either is logged and dropped.
        val payload = try {
            gson.fromJson(event.payload, PlayPayload::class.java)
        } catch (e: JsonParseException) {
            null
        }
        if (payload == null) {
            Logger.e("Invalid play payload: ${event.payload}")
            return
        }
        // Registering first fills urlFileNameRegistry, so the preload methods find the registered
        // cache name for each URL instead of building a fallback name.
        registerFilePlaylistMapping(payload)
        startBackgroundDownloads(payload)

        // A preload command fetches media but neither caches the payload nor changes what is on
        // screen.
        if (payload.command == Constants.COMMAND.PRELOAD) {
            return
        }

        // Saved before it is applied, so a restart replays this payload through
        // loadCachedPlaylist.
        playlistCache.savePlaylist(payload)
        applyPayload(payload)
    }

    /**
     * Records which playlist each cache file belongs to before anything is
     * downloaded, so storage reports can label files by playlist even
     * mid-download. Falls back to [PlayPayload.playlistId] when no name is
     * provided by the backend.
     */
    private fun registerFilePlaylistMapping(payload: PlayPayload) {
        // A payload that has items uses only those; zone items are read only when items is null.
        val allItems: List<PlayItem> = payload.items
            ?: payload.zones?.flatMap { it.items }
            ?: emptyList()
        if (allItems.isEmpty()) return

        // Only video and image items get a cache name, so document preloads fall back to
        // PlaylistFileNaming.plainFile.
        val cacheFileNames = allItems
            .mapNotNull { item ->
                val isCacheableType = item.type == "video" || item.type == "image"
                if (!isCacheableType) return@mapNotNull null
                val itemId = item.mediaId ?: item.name
                val fileName = PlaylistFileNaming.plainFile(item.storageKey, itemId)
                urlFileNameRegistry.register(item.url, fileName)
                fileName
            }
        // URL registrations above are kept even when no label exists. For example, if playlistName
        // is null and playlistId is "p1", the files are recorded under "p1".
        val label = payload.playlistName ?: payload.playlistId ?: return
        filePlaylistRegistry.recordAll(cacheFileNames, label)
    }

    /**
     * Starts playing content: schedules an `endAt` timer (not starting
     * playback if `endAt` is already in the past), then plays either a
     * multi-zone layout or a flat playlist.
     */
    private fun applyPayload(payload: PlayPayload) {
        // Every earlier timer is cancelled first, so a timer from the old payload cannot advance
        // or stop the new one.
        contentTimerJob?.cancel()
        zoneRuntimes.forEach { it.timerJob?.cancel() }
        zoneRuntimes = emptyList()
        endAtJob?.cancel()
        endAtJob = null

        useDirectUrl = payload.command != null
        // A missing loop flag means the playlist repeats.
        loopPlaylist = payload.loop ?: true

        // False means endAt has already passed; scheduleEndAt has then set NoContent, and nothing
        // starts.
        if (!scheduleEndAt(payload.endAt)) return

        val layout = payload.layout
        val zones = payload.zones
        // A layout whose zone list is null or empty falls through to flat-item playback.
        if (layout != null && !zones.isNullOrEmpty()) {
            startZonePlayback(layout, zones)
            return
        }

        val items = payload.items ?: emptyList()
        Logger.i("Loaded playlist with ${items.size} items")
        if (items.isEmpty()) {
            _uiState.value = SignageUiState.NoContent
            return
        }
        currentPlaylist = items
        // items is non-empty here, so index 0 always shows an item and never reaches the
        // end-of-playlist branch.
        showContentAtIndex(0)
    }

    /**
     * A countdown to the payload's `endAt` (ISO-8601 instant). Each new
     * payload cancels the previous job. A `null` endAt means "play until a
     * new command arrives"; an unparseable one is logged and ignored.
     */
    private var endAtJob: Job? = null

    /**
     * Returns whether playback may start. A missing or unparseable endAt allows playback with no
     * countdown.
     */
    private fun scheduleEndAt(endAt: String?): Boolean {
        if (endAt == null) return true
        val endInstant = try {
            Instant.parse(endAt)
        } catch (e: Exception) {
            Logger.e("Invalid endAt value: $endAt", e)
            return true // an unparseable endAt shouldn't block playback entirely
        }
        // For example, with endAt at 10:00:30Z and the clock at 10:00:00Z, remaining is 30000 ms
        // and playback stops 30 s later.
        val remaining = java.time.Duration.between(Instant.now(), endInstant).toMillis()
        if (remaining <= 0) {
            Logger.i("endAt ($endAt) already reached; not starting playback")
            _uiState.value = SignageUiState.NoContent
            return false
        }

        // This job is cancelled by applyPayload, handlePower and onCleared.
        endAtJob = viewModelScope.launch {
            delay(remaining)
            Logger.i("endAt reached ($endAt); stopping playback")
            stopPlayback()
        }
        return true
    }

    /**
     * Clears both flat and zone playback. It does not cancel endAtJob, because the endAt job
     * itself calls it.
     */
    internal fun stopPlayback() {
        contentTimerJob?.cancel()
        zoneRuntimes.forEach { it.timerJob?.cancel() }
        zoneRuntimes = emptyList()
        currentPlaylist = emptyList()
        _uiState.value = SignageUiState.NoContent
    }

    /**
     * Enqueues downloads for every item of the payload in the background.
     * Progress is streamed by [DownloadProgressReporter].
     */
    private fun startBackgroundDownloads(payload: PlayPayload) {
        // Item selection matches registerFilePlaylistMapping: items first, then the flattened zone
        // items.
        val allItems = payload.items
            ?: payload.zones?.flatMap { it.items }
            ?: emptyList()

        Logger.i("Downloading ${allItems.size} item(s) in background")

        // The queue is sized to every item, and the returned generation is passed to every
        // progress call made for this batch.
        val generation = downloadProgressReporter.startQueue(allItems.size)
        allItems.forEach { item ->
            preloadItem(item, generation)
        }
    }

    /** Preloads a single item on the IO dispatcher, depending on its type. */
    private fun preloadItem(item: PlayItem, generation: Int) {
        // Each item gets its own IO coroutine, so downloads run at the same time and can finish in
        // any order.
        viewModelScope.launch(Dispatchers.IO) {
            when (item.type) {
                "video" -> preloadVideo(item, generation)
                "image" -> preloadImage(item, generation)
                "document" -> preloadDocument(item, generation)
                else -> Unit
            }
        }
    }

    internal fun preloadVideo(item: PlayItem, generation: Int) {
        // The download key is mediaId or, failing that, name; displayName only labels progress.
        val mediaId = item.mediaId ?: item.name
        // Downloads are keyed by mediaId; the progress label uses the cache file name.
        val displayName = urlFileNameRegistry.lookup(item.url) ?: PlaylistFileNaming.plainFile(item.storageKey, mediaId)
        val downloader = Downloader.getInstance()

        // A video already downloaded is reported as a successful completion without a beginFile
        // call.
        if (downloader.isDownloaded(mediaId)) {
            Logger.i("Preload: video already downloaded: $mediaId")
            downloadProgressReporter.completeFile(generation, displayName, success = true)
            return
        }

        Logger.i("Preload: downloading video $mediaId")
        downloadProgressReporter.beginFile(generation, displayName)
        downloadProgressReporter.trackVideoDownload(generation, mediaId)
        val config = DownloadConfig.Builder(item.url, mediaId).build()
        // prepareDownload answers through the callback; on success the callback starts the
        // download.
        downloader.prepareDownload(config, videoPreloadCallback(mediaId, generation, displayName, downloader))
    }

    private fun videoPreloadCallback(
        mediaId: String,
        generation: Int,
        displayName: String,
        downloader: Downloader,
    ) = Downloader.OnModelReadyCallback { model ->
        if (model == null) {
            Logger.e("Preload: video error: $mediaId")
            downloadProgressReporter.completeFile(generation, displayName, success = false)
        } else {
            downloader.startDownload(model)
        }
    }

    /**
     * Downloads an image to the local filesystem, with byte-level progress
     * reporting for the download-progress screen.
     */
    internal suspend fun preloadImage(item: PlayItem, generation: Int) {
        // Uses the same naming as registerFilePlaylistMapping and resolveImageSource, so all three
        // point to the same cache file.
        val fileName = urlFileNameRegistry.lookup(item.url) ?: PlaylistFileNaming.plainFile(item.storageKey, item.mediaId ?: item.name)

        downloadProgressReporter.beginFile(generation, fileName)

        // The progress lambda forwards downloaded and total byte counts for this one file name
        // under the batch generation.
        val result = fileManager.getOrDownloadFile(item.url, fileName) { downloaded, total ->
            downloadProgressReporter.reportByteProgress(generation, fileName, downloaded, total)
        }

        if (result.isFailure) {
            Logger.e("Preload: failed to download image $fileName", result.exceptionOrNull())
        }

        // Called for both outcomes, so each begun image file is closed out in the progress report.
        downloadProgressReporter.completeFile(generation, fileName, success = result.isSuccess)
    }

    /** Local file URI when the item is cached, otherwise its remote URL. */
    private fun resolveImageSource(item: PlayItem): String {
        val fileName = urlFileNameRegistry.lookup(item.url) ?: PlaylistFileNaming.plainFile(item.storageKey, item.mediaId ?: item.name)
        val localFile = fileManager.getLocalFile(fileName)
        return if (localFile != null) Uri.fromFile(localFile).toString() else item.url
    }

    /** Set per payload in [applyPayload]: true when the payload carries a command. */
    private var useDirectUrl: Boolean = false

    /** Downloads a document to the local filesystem so it can be shown offline. */
    internal suspend fun preloadDocument(item: PlayItem, generation: Int): Unit = coroutineScope {
        // Same name lookup and progress sequence as preloadImage: begin, byte progress, then
        // completion with the result's success flag.
        val fileName = urlFileNameRegistry.lookup(item.url) ?: PlaylistFileNaming.plainFile(item.storageKey, item.mediaId ?: item.name)
        downloadProgressReporter.beginFile(generation, fileName)
        val result = fileManager.getOrDownloadFile(item.url, fileName) { downloaded, total ->
            downloadProgressReporter.reportByteProgress(generation, fileName, downloaded, total)
        }
        if (result.isFailure) {
            Logger.e("Preload: failed to download document $fileName", result.exceptionOrNull())
        }
        downloadProgressReporter.completeFile(generation, fileName, success = result.isSuccess)
    }

    private fun resolveUrl(item: PlayItem): String {
        // Returns the item URL unchanged; video, app and text content use it, while images go
        // through resolveImageSource instead.
        return item.url
    }

    /**
     * Displays the item at [index] and schedules automatic advancement.
     * Images wait for their configured [PlayItem.duration]; videos rely on
     * the player firing [onVideoEnded] for true playback end.
     */
    internal fun showContentAtIndex(index: Int) {
        // For example, with 3 items and index 3, a looping playlist starts again at 0, while a
        // non-looping one cancels its timer and shows NoContent.
        if (index >= currentPlaylist.size) {
            if (loopPlaylist) {
                showContentAtIndex(0)
            } else {
                contentTimerJob?.cancel()
                _uiState.value = SignageUiState.NoContent
            }
            return
        }

        val item = currentPlaylist[index]
        val resolvedUrl = resolveUrl(item)

        // Each state carries the whole playlist and its index, so onVideoEnded can work out the
        // next index from the state alone.
        _uiState.value = when (item.type) {
            "video" -> SignageUiState.Video(resolvedUrl, item.mediaId ?: "", true, currentPlaylist, index)
            "image" -> {
                startDurationTimer(item.duration, index)
                SignageUiState.Image(resolveImageSource(item), item.mediaId ?: "", currentPlaylist, index)
            }
            "document" -> {
                startDurationTimer(item.duration, index)
                SignageUiState.Document(item.mediaId ?: "", currentPlaylist, index)
            }
            "app" -> {
                startDurationTimer(item.duration, index)
                // App items are shown as Text with the item URL.
                SignageUiState.Text(resolvedUrl, item.mediaId ?: "", currentPlaylist, index)
            }
            else -> {
                // Unsupported types still get a timer, so the playlist moves past them after their
                // duration.
                startDurationTimer(item.duration, index)
                SignageUiState.Unsupported
            }
        }
    }

    /**
     * Seconds are converted to whole milliseconds by truncation. For example, 7.5 becomes 7500 ms
     * and 0.0015 becomes 1 ms.
     */
    private fun startDurationTimer(durationSeconds: Float, currentIndex: Int) {
        contentTimerJob?.cancel()
        contentTimerJob = viewModelScope.launch {
            delay((durationSeconds * 1000).toLong().milliseconds)
            showContentAtIndex(currentIndex + 1)
        }
    }

    /** To be called by the UI when a video player reports playback has ended. */
    fun onVideoEnded() {
        // Acts only while a single-zone video is the current state, so a late callback after a
        // switch to an image, a layout or PowerOff changes nothing.
        if (_uiState.value is SignageUiState.Video) {
            val currentVideo = _uiState.value as SignageUiState.Video
            showContentAtIndex(currentVideo.currentIndex + 1)
        }
    }

    // --- Multi-zone (layout) playback ---------------------------------------

    private fun startZonePlayback(layout: Layout, zones: List<ZonePayload>) {
        // If zoneIds repeat, the last list wins. A layout zone with no payload entry gets an empty
        // playlist, and payload zones missing from the layout are ignored.
        val zoneItemsById = zones.associate { it.zoneId to it.items }
        // Zones are sorted by id as strings, which sets both the order of the UI zones and the
        // order of zoneRuntimes.
        zoneRuntimes = layout.zones.sortedBy { it.id }.map { zoneDef ->
            ZoneRuntime(
                zoneId = zoneDef.id,
                widthPercent = zoneDef.widthPercent,
                heightPercent = zoneDef.heightPercent,
                x = zoneDef.x,
                y = zoneDef.y,
                playlist = zoneItemsById[zoneDef.id] ?: emptyList(),
                loop = loopPlaylist,
            )
        }
        // The full layout is published before any zone timer starts, so the first advance always
        // finds a MultiZone state to update.
        _uiState.value = SignageUiState.MultiZone(zoneRuntimes.map { it.toUiState() })
        zoneRuntimes.forEach { zone -> scheduleZoneAdvance(zone) }
    }

    private fun ZoneRuntime.toUiState(): ZoneUiState {
        val item = playlist.getOrNull(currentIndex)
        val content = if (item == null) {
            ZoneContentState.Empty
        } else {
            // Zones accept text items but not app items, which fall to Unsupported; flat mode is
            // the reverse, with app shown as Text and text treated as unsupported.
            when (item.type) {
                "text" -> ZoneContentState.Text(
                    resolveUrl(item),
                    item.mediaId ?: "",
                )
                "image" -> ZoneContentState.Image(resolveImageSource(item), item.mediaId ?: "")
                "video" -> ZoneContentState.Video(resolveUrl(item), item.mediaId ?: "", true)
                "document" -> ZoneContentState.Document(item.mediaId ?: "", item.duration)
                else -> ZoneContentState.Unsupported
            }
        }
        return ZoneUiState(zoneId, widthPercent, heightPercent, x, y, content)
    }

    private fun scheduleZoneAdvance(zone: ZoneRuntime) {
        // An empty zone or an index out of range schedules nothing.
        val item = zone.playlist.getOrNull(zone.currentIndex) ?: return
        // Videos advance via onZoneVideoEnded(), not a timer.
        if (item.type == "video") return
        zone.timerJob?.cancel()
        zone.timerJob = viewModelScope.launch {
            delay((item.duration * 1000).toLong().milliseconds)
            advanceZone(zone)
        }
    }

    internal fun advanceZone(zone: ZoneRuntime) {
        // An empty playlist never advances. Below, for example, with 3 items at index 2, a looping
        // zone goes back to 0 and a non-looping one stays on its last item without rescheduling.
        if (zone.playlist.isEmpty()) return
        val nextIndex = zone.currentIndex + 1
        when {
            nextIndex < zone.playlist.size -> zone.currentIndex = nextIndex
            zone.loop -> zone.currentIndex = 0
            else -> {
                // Non-looping zone finished; stays on its last item.
                zone.timerJob?.cancel()
                return
            }
        }
        // The UI is updated before the next timer is scheduled from the new index.
        updateZoneState(zone)
        scheduleZoneAdvance(zone)
    }

    private fun updateZoneState(zone: ZoneRuntime) {
        // Only the matching zone is rebuilt. If the screen is no longer MultiZone, the runtime
        // index still moves but nothing is shown.
        _uiState.update { current ->
            if (current is SignageUiState.MultiZone) {
                current.copy(
                    zones = current.zones.map { zoneUi ->
                        if (zoneUi.zoneId == zone.zoneId) zone.toUiState() else zoneUi
                    },
                )
            } else {
                current
            }
        }
    }

    /** Called by the UI when a video player in a zone finishes playing once. */
    fun onZoneVideoEnded(zoneId: String) {
        // Ids that do not match a current runtime are ignored, including callbacks that arrive
        // after a new payload has replaced the runtimes.
        val zone = zoneRuntimes.find { it.zoneId == zoneId } ?: return
        advanceZone(zone)
    }

    // --- MQTT volume handling -----------------------------------------------

    private fun handleVolume(event: MqttEvent.Volume) {
        // The payload is a percent string; anything that does not parse as an integer is ignored.
        val percent = event.payload.toIntOrNull() ?: return
        val max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        // Integer math, then clamped. For example, with max 15: 50 gives 750/100 = 7, 150 gives 22
        // and is clamped to 15, and -10 gives 0.
        val volume = (percent * max / 100).coerceIn(0, max)
        audioManager.setStreamVolume(
            AudioManager.STREAM_MUSIC,
            volume,
            AudioManager.FLAG_SHOW_UI,
        )
        // Reports the percent as received, not the clamped stream level.
        reportVolumeChanged(percent)
    }

    private fun reportVolumeChanged(volume: Int) {
        val id = devicePreferences.deviceId ?: return
        // Topic is the base format filled with the device id plus the player-event suffix; every
        // report in this class builds its topic the same way.
        val topic = String.format(Constants.MQTT.TOPIC.BASE, id) + Constants.MQTT.TOPIC.PLAYER_EVENT
        val data = VolumeChangedEvent(level = volume)
        mqttManager.publish(topic, gson.toJson(data).encodeToByteArray())
    }

    // --- Player command handling ---------------------------------------------

    private fun handlePlayerCommand(event: MqttEvent.PlayerCommand) {
        Logger.i("handlePlayerCommand: ${event.payload}")

        // The first two commands need an exact match and the rest only need to appear in the
        // payload; branches are tested in order, so the first matching keyword wins.
        if (event.payload == Constants.MQTT.PLAYER.SYNC_STORAGE) {
            reportStorage()
        } else if (event.payload == Constants.MQTT.PLAYER.CLEAR_CACHE) {
            viewModelScope.launch {
                fileManager.clearAllDownloads()
            }
        } else if (event.payload.contains(Constants.MQTT.PLAYER.GET_SYSTEM_USAGE)) {
            viewModelScope.launch {
                reportSystemUsage()
            }
        } else if (event.payload.contains(Constants.MQTT.PLAYER.GET_POWER_STATUS)) {
            reportPowerStatus()
        } else if (event.payload.contains(Constants.MQTT.PLAYER.GET_USAGE_DATA)) {
            reportUsageData()
        } else if (event.payload.contains(Constants.MQTT.PLAYER.REBOOT_APP)) {
            Logger.i("REBOOT_APP: restarting app")
            context.restartApp()
        } else if (event.payload.contains(Constants.MQTT.PLAYER.CAPTURE_SCREEN)) {
            viewModelScope.launch {
                _captureScreenRequests.emit(Unit)
            }
        } else {
            // Anything else is read as a JSON command. Parse errors, a missing command and names
            // not in PlayerCommand all throw, and the catch logs them.
            try {
                val payload = gson.fromJson(event.payload, PlayerCommandPayload::class.java)
                when (PlayerCommand.valueOf(payload.command)) {
                    PlayerCommand.PAUSE -> setContentPlaying(false)
                    PlayerCommand.RESUME -> setContentPlaying(true)
                }
            } catch (e: Exception) {
                Logger.e("Unknown command: ${event.payload}", e)
            }
        }
    }

    // --- Storage reporting ---------------------------------------------------

    private fun reportStorage() {
        val id = devicePreferences.deviceId ?: return
        // If one file name has several records, associateBy keeps the last one.
        val fileNameToPlaylist = filePlaylistRegistry.getAll().associateBy { it.fileName }
        val files = fileManager.listCachedFiles()
            .filter { info ->
                when (FileType.fromExtension(info.extension)) {
                    FileType.IMAGE, FileType.PDF, FileType.VIDEO -> true
                    else -> false
                }
            }
            .map { info ->
                val cacheFileName = "${info.name}.${info.extension}"
                StorageFile(
                    name = cacheFileName,
                    fileName = cacheFileName,
                    size = info.size,
                    playlistId = fileNameToPlaylist[cacheFileName]?.playlistLabel ?: "Uncategorized",
                )
            }
        val topic = String.format(Constants.MQTT.TOPIC.BASE, id) + Constants.MQTT.TOPIC.STORAGE_REPORT
        val payload = StorageReportPayload(
            deviceId = id,
            files = files,
            fileCount = files.size,
            timestamp = Instant.now().toString(),
        )
        mqttManager.publish(topic, gson.toJson(payload).encodeToByteArray())
    }

    // --- Power status reporting ---------------------------------------------

    private fun reportPowerStatus() {
        val id = devicePreferences.deviceId ?: return
        // Every state except PowerOff, including Connecting and NoContent, is reported as On.
        val displayState = if (_uiState.value is SignageUiState.PowerOff) "Off" else "On"
        val payload = PowerStatusPayload(deviceId = id, displayMode = displayState)
        val topic = String.format(Constants.MQTT.TOPIC.BASE, id) + Constants.MQTT.TOPIC.STATUS
        mqttManager.publish(topic, gson.toJson(payload).encodeToByteArray())
    }

    // --- Usage data reporting -----------------------------------------------

    private fun reportUsageData() {
        val id = devicePreferences.deviceId ?: return
        val stat = StatFs(context.filesDir.path)
        // Sizes in bytes from the file system that holds filesDir. For example, 1,000,000 blocks
        // of 4096 bytes gives 4,096,000,000 bytes.
        val totalBytes = stat.blockCountLong * stat.blockSizeLong
        val freeBytes = stat.availableBlocksLong * stat.blockSizeLong
        val payload = UsageDataPayload(
            deviceId = id,
            uptime = SystemClock.elapsedRealtime(),
            totalUsed = totalBytes - freeBytes,
        )
        val topic = String.format(Constants.MQTT.TOPIC.BASE, id) + Constants.MQTT.TOPIC.STATUS
        mqttManager.publish(topic, gson.toJson(payload).encodeToByteArray())
    }

    // --- System usage reporting (CPU, RAM) ----------------------------------

    private suspend fun reportSystemUsage() {
        val id = devicePreferences.deviceId ?: return
        val stats = withContext(Dispatchers.IO) {
            // RAM
            val memInfo = ActivityManager.MemoryInfo()
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            am.getMemoryInfo(memInfo)
            val ramUsedBytes = memInfo.totalMem - memInfo.availMem
            // For example, totalMem of 4 GiB with 1 GiB available gives 75; a zero total reports
            // 0.
            val ramUsagePercent = if (memInfo.totalMem > 0) {
                (ramUsedBytes * 100L / memInfo.totalMem).toInt()
            } else 0

            // CPU — two-sample: this process's CPU time vs wall-clock time
            // (`Process.getElapsedCpuTime()`), normalized by core count.
            val cpuPercent = readCpuUsagePercent()

            SystemStats(
                cpu = cpuPercent,
                ram = ramUsagePercent,
                details = SystemStatsDetails(
                    memTotal = memInfo.totalMem,
                    memFree = memInfo.availMem,
                    memUsed = ramUsedBytes,
                ),
            )
        }
        val payload = SystemUsagePayload(deviceId = id, systemStats = stats)
        val topic = String.format(Constants.MQTT.TOPIC.BASE, id) + Constants.MQTT.TOPIC.STATUS
        mqttManager.publish(topic, gson.toJson(payload).encodeToByteArray())
    }

    // --- Device info reporting ----------------------------------------------

    /** Publishes a full device-info snapshot to the device status topic. */
    suspend fun reportDeviceInfo() {
        val id = devicePreferences.deviceId ?: return

        val data = withContext(Dispatchers.IO) {
            // ANDROID_ID is reported as the serial number, with "unknown" if it is null.
            val serial = Settings.Secure.getString(
                context.contentResolver,
                Settings.Secure.ANDROID_ID,
            ) ?: "unknown"

            val stat = StatFs(context.filesDir.path)
            // Bytes are divided by 1024 and sent as strings, so the storage figures are in
            // kilobytes.
            val totalStorageKb = stat.blockCountLong * stat.blockSizeLong / 1024
            val freeStorageKb = stat.availableBlocksLong * stat.blockSizeLong / 1024
            val usedStorageKb = totalStorageKb - freeStorageKb

            DeviceInfoPayload(
                osVersion = Build.VERSION.RELEASE ?: "unknown",
                model = Build.MODEL ?: "unknown",
                sdk = Build.VERSION.SDK_INT.toString(),
                serialNumber = serial,
                ipAddress = getIpAddress() ?: "unknown",
                timezone = TimeZone.getDefault().id,
                storage = DeviceStorage(
                    total = totalStorageKb.toString(),
                    free = freeStorageKb.toString(),
                    used = usedStorageKb.toString(),
                ),
                status = "Online", // reported over this live connection
                deviceId = id,
                lastUpdated = Instant.now().toString(),
            )
        }

        val topic = String.format(Constants.MQTT.TOPIC.BASE, id) + Constants.MQTT.TOPIC.STATUS
        mqttManager.publish(topic, gson.toJson(data).encodeToByteArray())
    }

    /** First non-loopback IPv4 address of the active network, or null. */
    private fun getIpAddress(): String? {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return null
        val network = connectivityManager.activeNetwork ?: return null
        val linkProperties = connectivityManager.getLinkProperties(network) ?: return null
        // Loopback and IPv6 addresses are skipped; null comes back when no service, network or
        // link properties exist.
        return linkProperties.linkAddresses
            .mapNotNull { it.address as? Inet4Address }
            .firstOrNull { !it.isLoopbackAddress }
            ?.hostAddress
    }

    /** Samples this process's CPU time over 200 ms, normalized by core count. */
    private suspend fun readCpuUsagePercent(): Int {
        // Measures only this process's CPU time, never the whole device.
        val numCores = Runtime.getRuntime().availableProcessors().coerceAtLeast(1)

        val cpuTimeStartMs = android.os.Process.getElapsedCpuTime()
        val wallTimeStartMs = SystemClock.elapsedRealtime()

        delay(200.milliseconds)

        val cpuDeltaMs = android.os.Process.getElapsedCpuTime() - cpuTimeStartMs
        val wallDeltaMs = SystemClock.elapsedRealtime() - wallTimeStartMs

        if (wallDeltaMs <= 0) return 0
        // For example, with 4 cores, 80 ms of CPU time and 200 ms of wall time: 100*80/(4*200) =
        // 10 percent. The result is clamped to 0..100, and a non-positive wall delta gives 0.
        return (100L * cpuDeltaMs / (numCores.toLong() * wallDeltaMs)).toInt().coerceIn(0, 100)
    }

    // --- Screen capture handling ----------------------------------------------

    fun onScreenCaptured(bitmap: Bitmap) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // The file name uses the millisecond timestamp, and the JPEG is written at quality
                // 100 before being read back for encoding.
                val outputFile = File(context.cacheDir, "screenshot_${System.currentTimeMillis()}.jpg")
                outputFile.outputStream().use { stream ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                }
                Logger.i("Screen captured: ${outputFile.absolutePath}")

                // Without a device id, nothing is published.
                val deviceId = devicePreferences.deviceId ?: return@launch
                val topic = String.format(Constants.MQTT.TOPIC.BASE, deviceId) + Constants.MQTT.TOPIC.STATUS
                // The bytes are read into memory before the file is deleted, so the Base64 payload
                // no longer depends on the file.
                val base64 = Base64.getEncoder().encodeToString(outputFile.readBytes())
                outputFile.delete()
                val payload = StatusPayload(
                    type = "screenshot_report",
                    data = base64,
                )
                mqttManager.publish(topic, gson.toJson(payload).encodeToByteArray())
            } catch (e: Exception) {
                Logger.e("Failed to save screen capture", e)
            } finally {
                // Recycled in every case, so callers must not use the bitmap after handing it
                // over.
                bitmap.recycle()
            }
        }
    }

    fun onScreenCaptureFailed(reason: String) {
        // Only logs; nothing is published for a failed capture.
        Logger.e("Screen capture failed: $reason")
    }

    // --- Power on/off handling ----------------------------------------------

    private fun handlePower(event: MqttEvent.Power) {
        Logger.i("handlePower: ${event.payload}")
        // Only the exact string "ON" turns the display on; any other payload powers it off.
        val turnOn = event.payload == "ON"
        // Any explicit schedule command supersedes a live-event wake, so we
        // never auto-power-off later over intended scheduled content.
        liveControlWokeDisplay = false
        // All timers stop, but zoneRuntimes and currentPlaylist are kept, and turning on shows
        // NoContent rather than resuming earlier content.
        contentTimerJob?.cancel()
        zoneRuntimes.forEach { it.timerJob?.cancel() }
        endAtJob?.cancel()
        _uiState.value = if (turnOn) SignageUiState.NoContent else SignageUiState.PowerOff
        reportDisplayPower(turnOn)
    }

    /** Publishes the display's on/off state to the device status topic as a retained message. */
    private fun reportDisplayPower(on: Boolean) {
        // Retained, so the broker keeps the latest display state for clients that subscribe later.
        val id = devicePreferences.deviceId ?: return
        val topic = String.format(Constants.MQTT.TOPIC.BASE, id) + Constants.MQTT.TOPIC.STATUS
        mqttManager.publish(
            topic = topic,
            payload = (if (on) "display_on" else "display_off").toByteArray(),
            retain = true,
        )
    }

    /**
     * Stops every flat, zone and endAt timer when the ViewModel is destroyed.
     */
    override fun onCleared() {
        super.onCleared()
        contentTimerJob?.cancel()
        zoneRuntimes.forEach { it.timerJob?.cancel() }
        endAtJob?.cancel()
    }
}
