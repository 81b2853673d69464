/*
 * Exercises the PlayerPlus download and playback path end to end. A local MockWebServer serves a
 * small WAV, the Downloader fetches it, and a listener registered in setUp records each download's
 * outcome by id in finished. The download helper enqueues one response, starts the download and
 * polls finished until an outcome appears. The tests then check the stored file, a 404 failure,
 * the bandwidth limiter obtained through getInstance, and playback of the stored clip through
 * PlayerController.
 */
package com.valvinor.playerplus

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.valvinor.playerplus.download.AbstractDownloadListener
import com.valvinor.playerplus.download.BandwidthLimiter
import com.valvinor.playerplus.download.Download
import com.valvinor.playerplus.download.Downloader
import com.valvinor.playerplus.player.AbstractPlayerListener
import com.valvinor.playerplus.player.PlayerController
import com.valvinor.playerplus.player.configs.DownloadConfig
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlayerPlusTest {
    private val context: Application = ApplicationProvider.getApplicationContext()
    private val server = MockWebServer()
    private val downloader = Downloader.getInstance()
    /**
     * Keyed by download id. Values are "completed", or "failed: " followed by the error the
     * listener receives.
     */
    private val finished = mutableMapOf<String, String>()

    @Before
    fun setUp() {
        PlayerPlusSDK.initialize(context)
        server.start()
        downloader.addListener(object : AbstractDownloadListener() {
            override fun onDownloadCompleted(download: Download) { finished[download.id] = "completed" }
            override fun onDownloadFailed(download: Download, error: String?) { finished[download.id] = "failed: $error" }
        })
    }

    @After
    fun tearDown() = server.close()

    /** A 0.1 s mono 8 kHz 16-bit WAV of silence. */
    private val wav: ByteArray = ByteBuffer.allocate(44 + 1600).order(ByteOrder.LITTLE_ENDIAN).apply {
        // The RIFF size is the whole file minus its 8-byte header: 44 + 1600 - 8 = 1636, written
        // as 36 + 1600. The fmt chunk that follows is 16 bytes long.
        put("RIFF".toByteArray()); putInt(36 + 1600); put("WAVEfmt ".toByteArray()); putInt(16)
        // Format 1 is PCM, with one channel at 8000 samples per second. Byte rate 8000 × 1 × 2 =
        // 16000 and block align 2 both follow from 16-bit mono.
        putShort(1); putShort(1); putInt(8000); putInt(16000); putShort(2); putShort(16)
        // The 1600 data bytes are 800 samples of 2 bytes, which is 0.1 s at 8 kHz. They are left
        // as the zeros ByteBuffer.allocate fills in, and zero samples are silence.
        put("data".toByteArray()); putInt(1600)
    }.array()

    /**
     * Polls condition for up to 15 seconds and returns either way, so callers assert afterwards. A
     * timeout shows up as a missing or wrong result, not as an exception thrown here.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition() && System.currentTimeMillis() < end) {
            // Advances the Robolectric clock too: ExoPlayer's playback thread waits on it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            // The short real sleep lets background download and player threads run between clock
            // advances.
            Thread.sleep(5)
        }
    }

    /**
     * Returns the recorded outcome for id, or null if none arrived within waitFor's 15 s. The
     * enqueued response answers the next request whatever its path, and the id serves as both the
     * URL name and the download id, so each test uses its own id to keep entries in finished
     * apart.
     */
    private fun download(id: String, response: MockResponse): String? {
        server.enqueue(response)
        val config = DownloadConfig.Builder(server.url("/$id.wav").toString(), id).build()
        // startDownload runs from prepareDownload's callback with the prepared model, so the
        // download starts only once preparation has produced it.
        downloader.prepareDownload(config) { model -> downloader.startDownload(model) }
        waitFor { finished.containsKey(id) }
        return finished[id]
    }

    @Test
    fun downloadCompletesAndStaysOnDisk() {
        assertEquals("completed", download("clip", MockResponse.Builder().body(Buffer().write(wav)).build()))
        assertTrue(downloader.isDownloaded("clip"))
        val stored = downloader.get("clip")
        assertArrayEquals(wav, stored.file.readBytes())
        // A finished download reports progress as the percentage 100, not as a fraction 1.
        assertEquals(100f, stored.progress)
        assertTrue(downloader.all.any { it.id == "clip" })
    }

    @Test
    fun missingFileReachesOnDownloadFailed() {
        val result = download("gone", MockResponse.Builder().code(404).build())
        // The result doubles as the assertion message, so a wrong outcome prints what was
        // recorded.
        assertTrue(result, result!!.startsWith("failed"))
        assertFalse(downloader.isDownloaded("gone"))
    }

    @Test
    fun bandwidthLimitReachesTheSharedLimiter() {
        downloader.setBandwidthLimitMbps(8.0)
        assertTrue(BandwidthLimiter.getInstance().hasLimit())
        // 0.08 Mbps is 10,000 B/s: 10,000 bytes in 1,000-byte reads take a second, not half of it.
        downloader.setBandwidthLimitMbps(0.08)
        val start = System.nanoTime()
        repeat(10) { BandwidthLimiter.getInstance().acquire(1000) }
        // 900_000_000 ns is 0.9 s. Only a lower bound is checked, so a slower limiter still
        // passes.
        assertTrue(System.nanoTime() - start >= 900_000_000L)
        // A limit of 0.0 Mbps removes the limit, as the hasLimit check below shows.
        downloader.setBandwidthLimitMbps(0.0)
        assertFalse(BandwidthLimiter.getInstance().hasLimit())
    }

    @Test
    fun completedDownloadPlaysAndReportsStates() {
        assertEquals("completed", download("local", MockResponse.Builder().body(Buffer().write(wav)).build()))
        val states = mutableListOf<PlayerController.State>()
        val controller = PlayerController(context)
        controller.addPlayerListener(object : AbstractPlayerListener() {
            override fun onPlaybackStateChanged(state: PlayerController.State) { states += state }
        })
        controller.open(downloader.get("local"))
        // If ENDED never arrives, waitFor gives up after 15 s and the list comparison below fails.
        waitFor { PlayerController.State.ENDED in states }
        controller.release()
        // The exact list also rejects repeated or extra states; for example, a second BUFFERING
        // would fail it.
        assertEquals(listOf(PlayerController.State.BUFFERING, PlayerController.State.READY, PlayerController.State.ENDED), states)
    }
}
