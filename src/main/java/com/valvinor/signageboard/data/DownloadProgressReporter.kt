/*
 * Keeps one running tally of a download queue and sends it as JSON over MQTT after each change.
 * startQueue bumps a generation number and resets the counters. beginFile, updateProgress,
 * reportByteProgress and completeFile carry that generation and do nothing once a newer queue has
 * started. Downloads from the shared Downloader are tied to a generation through
 * trackVideoDownload, and its listener feeds their progress, completion and failure into the same
 * path. Byte speed is measured per file name over a sliding window of samples, and each of those
 * calls ends in publish, which snapshots the fields under the lock and sends them.
 */
package com.valvinor.signageboard.data

import android.os.SystemClock
import com.google.gson.Gson
import com.valvinor.signageboard.Constants
import com.valvinor.playerplus.download.AbstractDownloadListener
import com.valvinor.playerplus.download.Download
import com.valvinor.playerplus.download.Downloader
import com.valvinor.signageboard.data.model.DownloadReportPayload
import com.valvinor.signageboard.data.model.DownloadSummary
import com.valvinor.signageboard.mqtt.MqttManager
import jakarta.inject.Inject
import jakarta.inject.Singleton
import java.util.concurrent.ConcurrentHashMap
import kotlin.collections.ArrayDeque

/**
 * Aggregates download queue state and publishes [DownloadReportPayload] to MQTT.
 */
@Singleton
class DownloadProgressReporter @Inject constructor(
    private val mqttManager: MqttManager,
    private val devicePreferences: DevicePreferences,
    private val urlFileNameRegistry: UrlFileNameRegistry,
) {
    private val gson = Gson()
    /**
     * Guards the counters, current-file fields and downloaded list; the two maps below are
     * concurrent maps and are not covered by it.
     */
    private val lock = Any()

    /**
     * One reading of the cumulative byte count, stamped with the monotonic elapsed-realtime clock.
     */
    private data class RateSample(val atElapsedRealtimeMs: Long, val bytesDownloaded: Long)
    /**
     * Raised by startQueue; calls carrying an older value return without touching state.
     */
    private var generation = 0
    private var totalFiles = 0
    private var completed = 0
    private var failed = 0
    /**
     * beginFile calls minus completeFile calls for the current generation, floored at zero.
     */
    private var activeDownloads = 0
    private var currentFileName: String? = null
    private var currentFileProgressPct: Int? = null
    private var currentFileProgressLabel: String? = null
    private var currentRemainingBytes: Long = 0L
    private var currentSpeedBps: Long = 0L
    private var status: String = "Idle"
    private val downloadedFileList = mutableListOf<String>()
    /**
     * Maps a Downloader download id to the queue generation it belongs to; listener callbacks for
     * ids not in this map are ignored.
     */
    private val videoGenerationByDownloadId = ConcurrentHashMap<String, Int>()
    /**
     * Per-file-name sample history used by measureByteRate; cleared when a file finishes or a new
     * queue starts.
     */
    private val rateSamplesByKey = ConcurrentHashMap<String, ArrayDeque<RateSample>>()

    init {
        Downloader.getInstance().addListener(object : AbstractDownloadListener() {
            override fun onDownloadProgress(download: Download) {
                val generation = videoGenerationByDownloadId[download.id] ?: return
                val fileName = videoFileName(download)
                // Capped at 99 so a file never shows as finished until its completion callback
                // arrives.
                val pct = download.progress.toInt().coerceIn(0, 99)
                // A non-positive estimate is treated as unknown, so remaining bytes come out as 0.
                val totalBytes = download.estimatedSize.takeIf { it > 0L }
                val rates = measureByteRate(fileName, download.bytesDownloaded, totalBytes)
                updateProgress(
                    generation = generation,
                    fileName = fileName,
                    pct = pct,
                    speedBps = rates.first,
                    remainingBytes = rates.second,
                )
            }

            override fun onDownloadCompleted(download: Download) {
                // Removing the id makes any later callback for the same download a no-op and keeps
                // the map from growing.
                val generation = videoGenerationByDownloadId.remove(download.id) ?: return
                clearByteRate(videoFileName(download))
                completeFile(generation, videoFileName(download), true)
            }

            override fun onDownloadFailed(download: Download, error: String?) {
                val generation = videoGenerationByDownloadId.remove(download.id) ?: return
                clearByteRate(videoFileName(download))
                completeFile(generation, videoFileName(download), false)
            }
        })
    }

    /**
     * Must run before the Downloader reports on this id, otherwise those callbacks are dropped.
     */
    fun trackVideoDownload(generation: Int, downloadId: String) {
        videoGenerationByDownloadId[downloadId] = generation
    }

    /**
     * Prefers the registered name for the URL and falls back to one derived from it; this name is
     * also the rate-sample key and the name completeFile compares.
     */
    private fun videoFileName(download: Download): String =
        urlFileNameRegistry.lookup(download.contentUrl) ?: CdnFileNaming.fromUrl(download.contentUrl)

    /** Reports progress for a download measured in bytes. */
    fun reportByteProgress(
        generation: Int,
        fileName: String,
        bytesDownloaded: Long,
        totalBytes: Long?,
    ) {
        val rates = measureByteRate(fileName, bytesDownloaded, totalBytes)
        // For example, 450 of 1000 bytes gives 45; a null or zero total leaves pct null.
        val pct = totalBytes?.takeIf { it > 0L }?.let { total ->
            ((bytesDownloaded * 100L) / total).toInt().coerceIn(0, 99)
        }
        updateProgress(
            generation = generation,
            fileName = fileName,
            pct = pct,
            speedBps = rates.first,
            remainingBytes = rates.second,
        )
    }

    /**
     * Returns (bytes per second over the last few seconds, bytes still to fetch).
     */
    private fun measureByteRate(
        key: String,
        bytesDownloaded: Long,
        totalBytes: Long?,
    ): Pair<Long, Long> {
        val now = SystemClock.elapsedRealtime()
        val samples = rateSamplesByKey.getOrPut(key) { ArrayDeque() }
        // The concurrent map only protects lookup, so the deque itself is locked while it is
        // changed and read.
        synchronized(samples) {
            samples.addLast(RateSample(atElapsedRealtimeMs = now, bytesDownloaded = bytesDownloaded))
            // Drops samples older than the window but never the last one, so first() below always
            // exists.
            while (samples.size > 1 && now - samples.first().atElapsedRealtimeMs > RATE_WINDOW_MS) {
                samples.removeFirst()
            }
            val oldest = samples.first()
            // Example: oldest sample at 1000 ms with 2,000,000 bytes, now 5000 ms with 6,000,000
            // bytes gives 4,000,000 × 1000 / 4000 = 1,000,000 B/s. A lone first sample gives
            // elapsed 1 and delta 0, so speed 0.
            val elapsedMs = (now - oldest.atElapsedRealtimeMs).coerceAtLeast(1L)
            // A count lower than the oldest sample, as when a transfer restarts, yields 0 rather
            // than a negative speed.
            val deltaBytes = (bytesDownloaded - oldest.bytesDownloaded).coerceAtLeast(0L)
            val speedBps = (deltaBytes * 1000L) / elapsedMs
            val remainingBytes = if (totalBytes != null) {
                (totalBytes - bytesDownloaded).coerceAtLeast(0L)
            } else 0L
            return speedBps to remainingBytes
        }
    }

    private fun clearByteRate(key: String) {
        rateSamplesByKey.remove(key)
    }

    companion object {
        private const val RATE_WINDOW_MS = 5_000L
    }

    /**
     * Returns the new generation, which callers pass to every later call for this queue.
     */
    fun startQueue(totalFiles: Int): Int {
        val gen = synchronized(lock) {
            generation++
            this.totalFiles = totalFiles
            completed = 0
            failed = 0
            activeDownloads = 0
            downloadedFileList.clear()
            currentFileName = null
            currentFileProgressPct = null
            currentFileProgressLabel = null
            currentRemainingBytes = 0L
            currentSpeedBps = 0L
            rateSamplesByKey.clear()
            // An empty queue is reported as Completed at once.
            status = if (totalFiles > 0) "Downloading" else "Completed"
            generation
        }
        // Called outside the lock; publish takes the lock itself only to build the snapshot, so
        // the MQTT send happens unlocked.
        publish()
        return gen
    }

    fun beginFile(generation: Int, fileName: String) {
        synchronized(lock) {
            if (generation != this.generation) return
            activeDownloads += 1
            currentFileName = fileName
            currentFileProgressPct = null
            // The label starts as the file name until updateProgress supplies another.
            currentFileProgressLabel = fileName
            status = "Downloading"
        }
        publish()
    }

    /**
     * A null label falls back to the file name, while null speed or remaining bytes keep the
     * previous values.
     */
    fun updateProgress(
        generation: Int,
        fileName: String,
        pct: Int?,
        label: String? = null,
        speedBps: Long? = null,
        remainingBytes: Long? = null,
    ) {
        synchronized(lock) {
            if (generation != this.generation) return
            currentFileName = fileName
            currentFileProgressPct = pct
            currentFileProgressLabel = label ?: fileName
            if (speedBps != null) currentSpeedBps = speedBps
            if (remainingBytes != null) currentRemainingBytes = remainingBytes
        }
        publish()
    }

    fun completeFile(generation: Int, fileName: String, success: Boolean) {
        // Runs before the generation check, so samples are dropped even for a stale queue.
        clearByteRate(fileName)
        synchronized(lock) {
            if (generation != this.generation) return
            if (success) {
                completed += 1
                downloadedFileList.add(fileName)
            } else {
                failed += 1
            }
            activeDownloads = (activeDownloads - 1).coerceAtLeast(0)
            // With several downloads in flight another file may be on display, so only that file's
            // own fields are cleared.
            if (currentFileName == fileName) {
                currentFileName = null
                currentFileProgressPct = null
                currentFileProgressLabel = null
            }
            if (activeDownloads == 0) {
                // Speed and remaining bytes describe active transfers, so they reset once none
                // remain.
                currentSpeedBps = 0
                currentRemainingBytes = 0
            }
            // Example: totalFiles 3 with 2 completed and 1 failed gives Completed; until then
            // status stays Downloading.
            if (totalFiles > 0 && completed + failed >= totalFiles) {
                status = "Completed"
            }
        }
        publish()
    }

    private fun publish() {
        // Without a device id there is no topic, so nothing is sent.
        val deviceId = devicePreferences.deviceId ?: return
        val payload = synchronized(lock) {
            DownloadReportPayload(
                summary = DownloadSummary(
                    activeDownloads = activeDownloads,
                    totalFiles = totalFiles,
                    completed = completed,
                    failed = failed,
                    queueRemaining = (totalFiles - completed - failed).coerceAtLeast(0),
                    averageProgress = if (totalFiles <= 0) 0 else ((completed * 100) / totalFiles),
                    exactRemainingBytes = currentRemainingBytes,
                    currentSpeedBps = currentSpeedBps,
                ),
                currentFileName = currentFileName,
                currentFileProgressPct = currentFileProgressPct,
                currentFileProgressLabel = currentFileProgressLabel,
                downloadedFileList = downloadedFileList.toList(),
                status = status,
            )
        }
        // Topic is the base pattern filled with the device id, followed by the download-report
        // suffix.
        val topic = String.format(Constants.MQTT.TOPIC.BASE, deviceId) + Constants.MQTT.TOPIC.DOWNLOAD_REPORT
        mqttManager.publish(topic, gson.toJson(payload).encodeToByteArray())
    }

}
