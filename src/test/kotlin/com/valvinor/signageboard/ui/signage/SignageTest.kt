package com.valvinor.signageboard.ui.signage

import android.app.Application
import android.content.ComponentName
import android.graphics.Bitmap
import android.graphics.Color
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.test.captureToImage
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.test.core.app.ApplicationProvider
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import com.hivemq.client.mqtt.MqttClient
import com.hivemq.client.mqtt.mqtt5.message.publish.Mqtt5Publish
import com.valvinor.playerplus.download.AbstractDownloadListener
import com.valvinor.playerplus.download.BandwidthLimiter
import com.valvinor.playerplus.download.Download
import com.valvinor.playerplus.download.Downloader
import com.valvinor.signageboard.data.BandwidthLimitPreferences
import com.valvinor.signageboard.data.ChannelGroupsCache
import com.valvinor.signageboard.data.CoilCachePreferences
import com.valvinor.signageboard.data.DevicePreferences
import com.valvinor.signageboard.data.DownloadProgressReporter
import com.valvinor.signageboard.data.FileManager
import com.valvinor.signageboard.data.FilePlaylistRegistry
import com.valvinor.signageboard.data.PlaylistCache
import com.valvinor.signageboard.data.RemoteConfigPreferences
import com.valvinor.signageboard.data.UrlFileNameRegistry
import com.valvinor.signageboard.data.model.PlayPayload
import com.valvinor.signageboard.data.repository.DeviceRepository
import com.valvinor.signageboard.di.NetworkModule
import com.valvinor.signageboard.mqtt.EmergencyAnnouncementCenter
import com.valvinor.signageboard.mqtt.MqttManager
import com.valvinor.signageboard.mqtt.SystemCommandHandler
import com.valvinor.signageboard.navigation.AppModeBus
import com.valvinor.signageboard.navigation.Destination
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowNetworkCapabilities
import standin.BackendStandIn
import standin.Broker
import java.io.File
import java.time.Duration
import java.time.LocalTime
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/** Signage mode end to end in the app: a paired device, the embedded broker, media from the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SignageTest {
    /**
     * Hosts SignageScreen in a bare ComponentActivity; the rule chain below wraps it so the
     * activity is registered first.
     */
    private val compose = createAndroidComposeRule<ComponentActivity>()
    // The manifest declares no ComponentActivity for the compose rule to host the screen in.
    @get:Rule val rules: RuleChain = RuleChain.outerRule(TestRule { base, _ ->
        ApplicationProvider.getApplicationContext<Application>().let {
            // Registers ComponentActivity with the shadow package manager, only when it is not
            // already there, so the compose rule can launch it.
            shadowOf(it.packageManager).addActivityIfNotPresent(ComponentName(it, ComponentActivity::class.java))
        }
        // Returns the base statement unchanged, so registration is the outer rule's only effect
        // and happens before compose starts.
        base
    }).around(compose)
    private val context: Application = ApplicationProvider.getApplicationContext()
    /**
     * A random id keeps each test's topics and retained messages apart, because the broker is
     * started once per JVM and outlives single tests.
     */
    private val device = "device-" + UUID.randomUUID()
    /**
     * Every topic the tests send to and read from sits under this prefix; send("play", ...)
     * publishes to "$base/play".
     */
    private val base = "tellyboard/devices/$device"
    private val mediaDir = File(context.cacheDir, "media")
    private val backend = BackendStandIn(mediaDir = mediaDir, mqttUri = Broker.mqttUri)
    private val media = "${backend.baseUrl}/media"
    /**
     * Saves the device as paired; the standby checks look for this name shown in upper case as
     * "LOBBY".
     */
    private val prefs = DevicePreferences(context).apply { saveDevice(device, "Lobby", "token-1", "tellyboard") }
    private val remote = RemoteConfigPreferences(context).apply { saveConfig(backend.baseUrl, Broker.mqttUri) }
    private val mqtt = MqttManager(prefs, remote)
    private val urlNames = UrlFileNameRegistry(context)
    private val coilCache = CoilCachePreferences(context)
    private val files = FileManager(context, coilCache, urlNames)
    private val center = EmergencyAnnouncementCenter(mqtt, prefs)
    private val bandwidth = BandwidthLimitPreferences(context)
    private val channelGroups = ChannelGroupsCache(context)
    private val audio = context.getSystemService(AudioManager::class.java)
    /**
     * Built on first use, which in start comes inside setContent, after the operator has
     * subscribed and mqtt.connect has run.
     */
    private val vm by lazy {
        // The device API is built through the same NetworkModule providers the app uses, fed the
        // remote preferences.
        val api = NetworkModule.provideDeviceApi(NetworkModule.provideRetrofit(
            NetworkModule.provideOkHttpClient(NetworkModule.provideLoggingInterceptor(), remote)))
        // The restart test reuses this instance's repository and reporter for its fresh view
        // models.
        SignageViewModel(context, mqtt, audio, PlaylistCache(context), prefs,
            SystemCommandHandler(channelGroups, files, bandwidth, center), center, files, DeviceRepository(api, prefs),
            DownloadProgressReporter(mqtt, prefs, urlNames), FilePlaylistRegistry(context), urlNames)
    }

    /** The operator's side: sees everything under the device's topic, retain flags as published. */
    private val seen = CopyOnWriteArrayList<Mqtt5Publish>()
    /**
     * The operator uses the broker's plain TCP listener with MQTT 5 and a per-device client id,
     * apart from the app's WebSocket connection.
     */
    private val operator = MqttClient.builder().useMqttVersion5().identifier("operator-$device")
        .serverHost("127.0.0.1").serverPort(Broker.tcpPort)
        .simpleAuth().username(Broker.USER).password(Broker.PASSWORD.toByteArray()).applySimpleAuth()
        .buildBlocking()

    @Before
    fun start() {
        SingletonImageLoader.reset() // Coil's loader is static; each test's app makes its own
        // Gives the active network a Wi-Fi transport so the app treats the device as online.
        val cm = context.getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        })
        // Three solid 4x4 images whose colours the pixel checks compare against.
        png("red.png", Color.RED); png("blue.png", Color.BLUE); png("green.png", Color.GREEN)
        operator.connect()
        // retainAsPublished keeps the app's retain flag on each copy, so isRetain can be asserted;
        // the SUBACK is awaited for up to 10 s before the app connects.
        operator.toAsync().subscribeWith().topicFilter("$base/#").retainAsPublished(true)
            .callback { seen += it }.send().get(10, TimeUnit.SECONDS)
        mqtt.connect()
        // With autoAdvance off, compose time moves only in waitFor's 20 ms steps, in step with the
        // looper.
        compose.mainClock.autoAdvance = false
        compose.setContent { SignageScreen(vm) }
        // The app's "online" status is the sign it is connected and subscribed, so every test
        // starts from a live session.
        waitFor("online") { message("status") { it == "online" } != null }
    }

    @After
    fun stop() {
        mqtt.disconnect()
        operator.disconnect()
        backend.close()
        // The Downloader is a singleton, so the throttle one test sets is put back to 0.0 here and
        // does not carry into the next.
        Downloader.getInstance().setBandwidthLimitMbps(0.0)
    }

    /**
     * The name may hold a subfolder, such as "doc1/1.png", which is why the parent folder is
     * created first.
     */
    private fun png(name: String, color: Int) = File(mediaDir, name).apply {
        parentFile!!.mkdirs()
        outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /**
     * mediaId is the file name before its first dot, so "red.png" gives "red"; the tests then
     * expect the stored file as "red_red.png".
     */
    private fun item(type: String, file: String, duration: Int = 1, url: String = "$media/$file") =
        """{"type":"$type","name":"$file","mediaId":"${file.substringBefore('.')}","storageKey":"s/$file","duration":$duration,"url":"$url"}"""

    private fun send(topic: String, payload: String) =
        operator.publishWith().topic("$base/$topic").payload(payload.toByteArray()).send()

    /**
     * extra is spliced in before "items" and must end with a comma, for example "\"loop\":false,".
     */
    private fun play(vararg items: String, extra: String = "") = send("play", """{"playlistName":"Promo",$extra"items":[${items.joinToString(",")}]}""")

    private fun command(json: String) = send("player/command", json)

    /**
     * Returns the first publish in seen on exactly this topic whose decoded text passes match; by
     * default any payload passes.
     */
    private fun message(topic: String, match: (String) -> Boolean = { true }) =
        seen.firstOrNull { it.topic.toString() == "$base/$topic" && match(it.payloadAsBytes.decodeToString()) }

    /**
     * Polls for up to 45 s. Each round idles the main looper and advances the compose clock by 20
     * ms, then sleeps 5 ms of real time so the MQTT and download threads can progress. On timeout,
     * check throws naming what.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.nanoTime() + TimeUnit.SECONDS.toNanos(45)
        while (!condition()) {
            check(System.nanoTime() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            compose.mainClock.advanceTimeBy(20)
            Thread.sleep(5)
        }
    }

    /**
     * seen only grows, so the second lookup finds the same message the wait found.
     */
    private fun awaitMessage(topic: String, match: (String) -> Boolean = { true }): Mqtt5Publish {
        waitFor(topic) { message(topic, match) != null }
        return message(topic, match)!!
    }

    /** The screen's pixel at a fraction of its width and height. */
    private fun pixel(x: Float, y: Float = 0.5f): Int {
        val bitmap = compose.onRoot().captureToImage().asAndroidBitmap()
        return bitmap.getPixel((bitmap.width * x).toInt(), (bitmap.height * y).toInt())
    }

    private fun preload(vararg items: String) {
        send("play", """{"command":"PRELOAD","playlistName":"Promo","items":[${items.joinToString(",")}]}""")
        // Returns once any download report in seen says Completed.
        waitFor("preload") { message("report/download") { "\"status\":\"Completed\"" in it } != null }
    }

    @Test
    fun imageIsDownloadedShownFromItsFileAndAdvances() {
        play(item("image", "red.png"), item("image", "blue.png"))
        // A file: URL on the red Image state shows it is shown from the downloaded copy, not
        // streamed.
        waitFor("red from its file") { (vm.uiState.value as? SignageUiState.Image)?.let { it.mediaId == "red" && it.url.startsWith("file:") } == true }
        assertTrue(files.fileExists("red_red.png"))
        waitFor("red on screen") { pixel(0.5f) == Color.RED }
        // Red's duration is 1 s, so blue must follow without any further message.
        waitFor("blue on screen after 1 s") { pixel(0.5f) == Color.BLUE }
    }

    @Test
    fun videoIsDownloadedAndPlayedToItsEnd() {
        // A tiny silent WAV is sent as the video, so playback ends quickly.
        val wav = File(mediaDir, "clip.wav").apply { writeBytes(silence()) }
        // The image lasts 60 s, so once the video ends the state stays Image long enough to
        // observe.
        play(item("video", "clip.wav"), item("image", "red.png", duration = 60))
        waitFor("video ends, image follows") { vm.uiState.value is SignageUiState.Image }
        assertTrue(Downloader.getInstance().isDownloaded("clip"))
        // The cached file must match the served bytes exactly.
        assertEquals(wav.readBytes().toList(), Downloader.getInstance().get("clip").file.readBytes().toList())
    }

    /** A 0.1 s mono 8 kHz 16-bit WAV of silence. */
    private fun silence() = java.nio.ByteBuffer.allocate(44 + 1600).order(java.nio.ByteOrder.LITTLE_ENDIAN).apply {
        // The RIFF size is the total minus 8 bytes: 44 + 1600 - 8 = 36 + 1600.
        put("RIFF".toByteArray()); putInt(36 + 1600); put("WAVEfmt ".toByteArray()); putInt(16)
        // PCM format 1, one channel, 8000 Hz, byte rate 8000 × 2 = 16000, block align 2, 16 bits
        // per sample.
        putShort(1); putShort(1); putInt(8000); putInt(16000); putShort(2); putShort(16)
        // 0.1 s × 8000 samples × 2 bytes = 1600 data bytes. The buffer's remaining bytes stay
        // zero, which is silence.
        put("data".toByteArray()); putInt(1600)
    }.array()

    /**
     * Matches on a substring; runCatching turns a failed assertion into false.
     */
    private fun shows(text: String) = runCatching { compose.onNodeWithText(text, substring = true).assertExists() }.isSuccess

    /**
     * Waits a number of real seconds while still pumping the looper and the compose clock.
     */
    private fun idle(seconds: Long) {
        val end = System.nanoTime() + TimeUnit.SECONDS.toNanos(seconds)
        waitFor("$seconds s") { System.nanoTime() > end }
    }

    @Test
    fun pausedVideoStaysPausedWhenItsPlayerComesAndOtherDownloadsLeaveItsState() {
        File(mediaDir, "clip.wav").writeBytes(silence())
        Downloader.getInstance().setBandwidthLimitMbps(0.002) // 250 B/s: the clip takes over 6 s
        play(item("video", "clip.wav"), item("image", "red.png", 60))
        // PAUSE arrives while the throttled clip is still downloading.
        command("""{"command":"PAUSE"}""")
        waitFor("paused while downloading") { (vm.uiState.value as? SignageUiState.Video)?.isPlaying == false && shows("Downloading: ") }
        // Another item's download fails meanwhile.
        val failed = CopyOnWriteArrayList<String>()
        // Collects the ids of failed downloads; missing.mp4 has no file in mediaDir to serve.
        Downloader.getInstance().addListener(object : AbstractDownloadListener() {
            override fun onDownloadFailed(download: Download, error: String?) { failed += download.id }
        })
        // A preload of another item starts and fails while clip is still downloading.
        send("play", """{"command":"PRELOAD","items":[${item("video", "missing.mp4")}]}""")
        waitFor("the other download's failure") { "missing" in failed }
        idle(1)
        // A second after the other failure, clip is still downloading and no streaming fallback is
        // shown, so the failure left clip's state alone.
        assertFalse(Downloader.getInstance().isDownloaded("clip"))
        assertFalse(shows("Download failed, streaming instead"))
        waitFor("clip downloaded") { Downloader.getInstance().isDownloaded("clip") }
        idle(3)
        // Were it playing, the 0.1 s clip would have ended and red would show; still being clip's
        // Video state shows the pause held once its player came.
        assertEquals("clip", (vm.uiState.value as SignageUiState.Video).mediaId)
    }

    @Test
    fun malformedPlayAndUnsupportedItemLeavePlaybackGoing() {
        // Truncated JSON, sent first; the play after it must still be handled.
        send("play", "{\"items\":")
        // The "widget" item has no supported type and must be passed over to the image.
        play(item("widget", "red.bin"), item("image", "red.png", 60))
        waitFor("image after the unsupported item") { vm.uiState.value is SignageUiState.Image }
    }

    @Test
    fun documentShowsItsSlidesAndAppShowsItsHtml() {
        // The document's slides are served from mediaDir under doc1/.
        png("doc1/1.png", Color.RED); png("doc1/2.png", Color.BLUE)
        play(item("document", "doc1.pdf", duration = 60))
        waitFor("slide") { runCatching { compose.onNodeWithContentDescription("Slide 1").assertExists() }.isSuccess }
        // The slides must have been fetched from the backend's slides endpoint for this mediaId.
        assertTrue("/api/v1/media/doc1/slides" in backend.requests)

        // The app item's HTML is loaded into a WebView at its media URL.
        File(mediaDir, "page.html").writeText("<html><body>hello</body></html>")
        play(item("app", "page.html", duration = 60))
        waitFor("web view") { findWebView(compose.activity.window.decorView) != null }
        assertEquals("$media/page.html", shadowOf(findWebView(compose.activity.window.decorView)).lastLoadedUrl)
    }

    /**
     * Depth-first search of the view tree returning the first WebView found.
     */
    private fun findWebView(view: View?): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findWebView(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun preloadLoopAndEndAt() {
        preload(item("image", "red.png"))
        assertTrue(files.fileExists("red_red.png"))
        // Preloading stores the file but leaves the screen on NoContent.
        assertTrue(vm.uiState.value is SignageUiState.NoContent)

        // With loop false, the playlist goes to standby after its single 1 s item.
        play(item("image", "red.png"), extra = "\"loop\":false,")
        waitFor("image") { vm.uiState.value is SignageUiState.Image }
        waitFor("standby after the last item") { vm.uiState.value is SignageUiState.NoContent }

        play(item("image", "blue.png", duration = 60))
        waitFor("blue") { vm.uiState.value is SignageUiState.Image }
        // An endAt already past ends this playlist at once, replacing blue with NoContent.
        play(item("image", "red.png"), extra = "\"endAt\":\"2000-01-01T00:00:00Z\",")
        waitFor("no content") { vm.uiState.value is SignageUiState.NoContent }
    }

    @Test
    fun downloadReportsFollowEachFile() {
        play(item("image", "red.png", duration = 60), item("image", "blue.png"))
        // A report follows each file: completed 1 after the first, then 2 listing both files.
        val last = awaitMessage("report/download") { "\"completed\":2" in it }.payloadAsBytes.decodeToString()
        assertTrue(last, "red_red.png" in last && "blue_blue.png" in last && "\"status\":\"Completed\"" in last)
        assertTrue(message("report/download") { "\"completed\":1" in it } != null)
    }

    @Test
    fun layoutZonesArePlacedByPercentAndAdvanceOnTheirOwn() {
        preload(item("image", "red.png"), item("image", "blue.png"), item("image", "green.png"))
        // Each zone is half the width; zone a starts at x 0 and zone b at x 50 percent.
        val zone = { id: String, x: Int -> """{"id":"$id","name":"$id","sortOrder":0,"widthPercent":50,"heightPercent":100,"x":$x,"y":0}""" }
        // The images were preloaded, so both zones can show at once. Zone a shows red for 1 s,
        // then green; zone b holds blue for 60 s.
        send("play", """{"layout":{"id":"l","name":"l","orientation":"landscape","zones":[${zone("a", 0)},${zone("b", 50)}]},
            "zones":[{"zoneId":"a","items":[${item("image", "red.png")},${item("image", "green.png", 60)}]},
                     {"zoneId":"b","items":[${item("image", "blue.png", 60)}]}]}""")
        waitFor("red left, blue right") { pixel(0.25f) == Color.RED && pixel(0.75f) == Color.BLUE }
        waitFor("green left") { pixel(0.25f) == Color.GREEN }
        // Zone a advanced on its own while zone b stayed on blue.
        assertEquals(Color.BLUE, pixel(0.75f))
    }

    @Test
    fun volumeSetsMusicStreamAndReportsIt() {
        // Payload 100 must set the music stream to its maximum and be echoed as a player event
        // with level 100.
        send("volume", "100")
        assertTrue(awaitMessage("player/event").payloadAsBytes.decodeToString().contains("\"level\":100"))
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC))
    }

    @Test
    fun powerOffIsBlackOnIsStandbyBothRetained() {
        send("power", "OFF")
        // Both power statuses are published retained, which retainAsPublished lets the test see.
        assertTrue(awaitMessage("status") { it == "display_off" }.isRetain)
        waitFor("black") { pixel(0.5f) == Color.BLACK }
        command("GET_POWER_STATUS")
        // GET_POWER_STATUS answers on status with the "Off" state.
        awaitMessage("status") { "\"Off\"" in it }
        send("power", "ON")
        assertTrue(awaitMessage("status") { it == "display_on" }.isRetain)
        waitFor("standby") { runCatching { compose.onNodeWithText("LOBBY").assertExists() }.isSuccess }
    }

    @Test
    fun playerCommandsReportAndControlPlayback() {
        preload(item("image", "red.png"))
        command("SYNC_STORAGE")
        // The storage report names the preloaded playlist.
        assertTrue(awaitMessage("report/storage").payloadAsBytes.decodeToString().contains("\"playlistId\":\"Promo\""))
        command("GET_SYSTEM_USAGE")
        awaitMessage("status") { "systemStats" in it }
        command("GET_USAGE_DATA")
        awaitMessage("status") { "uptime" in it }
        command("CAPTURE_SCREEN")
        awaitMessage("status") { "screenshot_report" in it }
        command("CLEAR_CACHE")
        // CLEAR_CACHE removes the downloaded file.
        waitFor("cache cleared") { !files.fileExists("red_red.png") }

        // The item becomes a Video state even though its file cannot be downloaded, and PAUSE and
        // RESUME toggle isPlaying on it.
        play(item("video", "missing.mp4"))
        waitFor("video") { vm.uiState.value is SignageUiState.Video }
        command("""{"command":"PAUSE"}""")
        waitFor("paused") { (vm.uiState.value as SignageUiState.Video).isPlaying.not() }
        command("""{"command":"RESUME"}""")
        waitFor("resumed") { (vm.uiState.value as SignageUiState.Video).isPlaying }
    }

    @Test
    fun getDeviceInfoPublishesTheReport() {
        // Sent with an empty payload; the report must carry this device's id.
        send("getDeviceInfo", "")
        assertTrue(awaitMessage("status") { "serialNumber" in it }.payloadAsBytes.decodeToString().contains("\"deviceId\":\"$device\""))
    }

    @Test
    fun systemCommandsReachTheirHandlerInSignageMode() {
        val destinations = CopyOnWriteArrayList<Destination>()
        // Unconfined runs the collector in the publishing thread; it is cancelled once the switch
        // is seen so it does not outlive the test.
        val bus = CoroutineScope(Dispatchers.Unconfined).launch { AppModeBus.events.collect { destinations += it } }
        command("""{"command":"SWITCH_TO_PLAYOUT"}""")
        waitFor("hotel TV") { Destination.HotelTv in destinations }
        bus.cancel()

        command("""{"command":"EMERGENCY_ACTIVATE","id":"e1","title":"Fire","body":"Leave"}""")
        waitFor("emergency") { center.emergencyState.value != null }
        command("""{"command":"EMERGENCY_CLEAR","id":"e1"}""")
        waitFor("emergency cleared") { center.emergencyState.value == null }
        command("""{"command":"ANNOUNCEMENT_SHOW","id":"a1","format":"text","message":"Hello"}""")
        waitFor("announcement") { center.announcementState.value != null }
        command("""{"command":"ANNOUNCEMENT_CLEAR","id":"a1"}""")
        waitFor("announcement cleared") { center.announcementState.value == null }

        preload(item("image", "red.png"), item("image", "blue.png"), item("image", "green.png"))
        // Tracks a Coil cache entry for the file, so DELETE_FILE must also remove that record.
        coilCache.trackImage("red_red.png", "k", 1)
        command("""{"command":"DELETE_FILE","fileName":"red_red.png"}""")
        waitFor("file and its record deleted") { !files.fileExists("red_red.png") && coilCache.getCachedImages().isEmpty() }
        command("""{"command":"DELETE_BULK","files":["blue_blue.png","green_green.png"]}""")
        waitFor("files deleted") { !files.fileExists("blue_blue.png") && !files.fileExists("green_green.png") }

        command("""{"command":"SET_BANDWIDTH_LIMIT","limitMbps":4.0}""")
        waitFor("limit stored") { bandwidth.getLimitMbps() == 4.0 }
        // The new limit is both stored in preferences and applied to the BandwidthLimiter
        // singleton.
        assertTrue(BandwidthLimiter.getInstance().hasLimit())

        command("""{"command":"SET_CHANNEL_GROUPS","groups":[{"groupId":"g1","groupName":"News","channels":[]}]}""")
        waitFor("groups stored") { channelGroups.groups?.map { it.groupName } == listOf("News") }
    }

    @Test
    fun standbyShowsNameClockAndConnection() {
        compose.onNodeWithText("LOBBY").assertExists()
        // 12-hour time with no leading zero on the hour: hour 0 gives 12, 13:05 gives "1:05".
        val clock = { LocalTime.now().let { "${(it.hour + 11) % 12 + 1}:%02d".format(it.minute) } }
        val before = clock()
        // Reads the clock twice so that a minute turning between the two reads still matches one
        // of them.
        assertTrue(listOf(before, clock()).any { runCatching { compose.onNodeWithText(it).assertExists() }.isSuccess })
        assertTrue("connected shows green", hasColor(0xFF10B981.toInt()))
        // Disconnecting must turn the connection indicator to its red colour.
        mqtt.disconnect()
        waitFor("disconnected shows red") { hasColor(0xFFE2483D.toInt()) }
    }

    /**
     * Scans every pixel of the capture for an exact ARGB match.
     */
    private fun hasColor(color: Int): Boolean {
        val bitmap = compose.onRoot().captureToImage().asAndroidBitmap()
        val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        return color in pixels
    }

    @Test
    fun httpImageLoadedByTheAppsImageLoaderIsRecordedUnderItsFileName() {
        preload(item("image", "red.png")) // registers the url's file name
        // The app's singleton Coil loader fetches the HTTP URL; the record must use the URL as key
        // and the registered file name.
        SingletonImageLoader.get(context).enqueue(ImageRequest.Builder(context).data("$media/red.png").build())
        waitFor("coil record") { coilCache.getCachedImages().any { it.fileName == "red_red.png" && it.cacheKey == "$media/red.png" } }
    }

    @Test
    fun restartedDeviceShowsTheCachedPlaylistOnlineOrOffline() {
        // Saves a cached playlist with red for 60 s, as if from before a restart.
        PlaylistCache(context).savePlaylist(Gson().fromJson("""{"items":[${item("image", "red.png", 60)}]}""", PlayPayload::class.java))
        // Builds a fresh view model on the same stores, like an app restart.
        val restarted = {
            SignageViewModel(context, mqtt, audio, PlaylistCache(context), prefs,
                SystemCommandHandler(channelGroups, files, bandwidth, center), center, files, vm.deviceRepository,
                vm.downloadProgressReporter, FilePlaylistRegistry(context), urlNames)
        }
        // The cached red item is the initial state right after construction, with no message from
        // the broker.
        assertEquals("red", (restarted().uiState.value as SignageUiState.Image).mediaId)
        // With no active network, the restarted view model must still show the cached red item.
        shadowOf(context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        assertEquals("red", (restarted().uiState.value as SignageUiState.Image).mediaId)
    }
}
