package com.valvinor.signageboard.data

import android.content.Context
import coil3.SingletonImageLoader
import com.valvinor.playerplus.download.BandwidthLimiter
import com.valvinor.playerplus.download.Downloader
import com.valvinor.signageboard.utils.Logger
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Singleton
class FileManager @Inject constructor(
    @ApplicationContext private val context: Context,
    private val coilCachePreferences: CoilCachePreferences,
    private val urlFileNameRegistry: UrlFileNameRegistry
) {
    /** Storage directory for cached media files */
    private val storageDir: File by lazy {
        File(context.filesDir, "signage_files").also { dir ->
            if (!dir.exists()) dir.mkdirs()
        }
    }

    /** Resolves a video filename from the content URL using the registry when possible. */
    private fun videoFileName(contentUrl: String): String =
        urlFileNameRegistry.lookup(contentUrl) ?: CdnFileNaming.fromUrl(contentUrl)

    /** Get local file if it exists */
    fun getLocalFile(fileName: String): File? {
        val file = File(storageDir, fileName)
        return if (file.exists()) file else null
    }

    /** Check if file exists locally */
    fun fileExists(fileName: String): Boolean {
        return File(storageDir, fileName).exists()
    }

    /**
     * Download file from URL and save locally.
     * Bandwidth limiting is handled by BandwidthLimiter.
     */
    @Suppress("SwallowedException")
    suspend fun downloadFile(
        url: String,
        fileName: String,
        onProgress: ((Long, Long?) -> Unit)? = null
    ): Result<File> = withContext(Dispatchers.IO) {
        try {
            val file = File(storageDir, fileName)
            val tempFile = File(storageDir, "$fileName.part")

            Logger.i("Downloading file: $fileName from $url")

            val connection = URL(url).openConnection() as HttpURLConnection
            try {
                connection.connect()

                // Content length is -1 when the server does not send it; anything not positive
                // becomes null, so progress callbacks get a null total rather than a bogus size.
                val totalSize = connection.contentLengthLong.takeIf { it > 0 }

                connection.inputStream.use { input ->
                    FileOutputStream(tempFile).use { output ->
                        val buffer = ByteArray(16384)
                        var bytesRead: Int
                        var totalBytesRead = 0L

                        // The read result is captured in bytesRead and compared to -1 in one
                        // expression; only the bytes actually read are written, since the last
                        // chunk is usually shorter than the 16384-byte buffer.
                        while (input.read(buffer).also { bytesRead = it } != -1) {
                            output.write(buffer, 0, bytesRead)
                            totalBytesRead += bytesRead

                            // Apply bandwidth limit (blocks if throttling needed)
                            BandwidthLimiter.getInstance().acquire(bytesRead)

                            // Progress is reported after throttling, so the callback rate follows
                            // the limited transfer speed.
                            onProgress?.invoke(totalBytesRead, totalSize)
                        }
                    }
                }
            } finally {
                // Disconnect runs in finally so the connection is released even when reading or
                // writing throws; the exception still reaches the outer catch and becomes a failed
                // Result.
                connection.disconnect()
            }

            // The body goes to a ".part" file and is renamed only after the stream ends, so a
            // failed or cancelled download never leaves a partial file under the final name that
            // getLocalFile would then return as complete.
            if (!tempFile.renameTo(file)) {
                throw IOException("Failed to move downloaded file into place: $fileName")
            }

            Logger.i("File downloaded successfully: ${file.absolutePath}")
            Result.success(file)
        } catch (e: Exception) {
            Logger.e("Failed to download file: $fileName", e)
            Result.failure(e)
        }
    }

    /** Get or download file - returns cached file if exists, otherwise downloads */
    suspend fun getOrDownloadFile(
        url: String,
        fileName: String,
        onProgress: ((Long, Long?) -> Unit)? = null
    ): Result<File> {
        // Presence alone counts as a hit: an existing file is returned without checking its size
        // or the URL it came from.
        val localFile = getLocalFile(fileName)
        if (localFile != null) {
            Logger.i("File found locally: ${localFile.absolutePath}")
            return Result.success(localFile)
        }

        Logger.i("File not found locally, downloading...")
        return downloadFile(url, fileName, onProgress)
    }

    /** Delete a specific file */
    fun deleteFile(fileName: String): Boolean {
        val file = File(storageDir, fileName)
        return if (file.exists()) {
            val deleted = file.delete()
            if (deleted) Logger.i("Deleted file: ${file.name}")
            else Logger.w("Failed to delete file: ${file.name}")
            deleted
        } else {
            Logger.w("File not found for deletion: ${file.name}")
            false
        }
    }

    /**
     * Remove a single cached asset by its cache filename across every storage layer:
     *
     *  - `filesDir/signage_files/<fileName>`
     *  - [Downloader] entry for video URLs
     *  - Coil disk + memory cache for displayed images
     *  - [CoilCachePreferences] tracking entry
     *
     * @param fileName The on-device filename.
     * @return `true` if any cache entry was found and removed.
     */
    suspend fun deleteCachedFile(fileName: String): Boolean = withContext(Dispatchers.IO) {
        // Each storage layer is tried independently; the result is true if at least one layer held
        // the name, and a miss in one layer does not stop the others.
        var removed = false

        // 1) Local file store
        val localFile = File(storageDir, fileName)
        if (localFile.exists() && localFile.delete()) {
            Logger.i("Deleted local file: $fileName")
            removed = true
        }

        // 2) Video download, matched by the filename resolved from its content URL
        val videoDownload = Downloader.getInstance().all.find { download ->
            videoFileName(download.contentUrl) == fileName
        }
        // find stops at the first download whose resolved name matches, so only one video entry is
        // removed per call.
        if (videoDownload != null) {
            Downloader.getInstance().remove(videoDownload.id)
            Logger.i("Removed downloaded video: $fileName")
            removed = true
        }

        // 3) Coil image cache (disk + memory)
        val coilEntry = coilCachePreferences.removeImage(fileName)
        // removeImage drops the tracking entry and returns it; the cache key must be taken from
        // that entry because Coil is keyed by it, not by the filename.
        if (coilEntry != null) {
            val imageLoader = SingletonImageLoader.get(context)
            imageLoader.diskCache?.remove(coilEntry.cacheKey)
            // Evict every memory cache key that matches the tracked cache key
            imageLoader.memoryCache?.let { memCache ->
                memCache.keys
                    .filter { it.key == coilEntry.cacheKey }
                    .forEach { memCache.remove(it) }
            }
            Logger.i("Evicted cached image: $fileName")
            removed = true
        }

        removed
    }

    /**
     * Batch variant — removes every [fileNames] entry across all storage layers.
     * Returns the subset that was successfully cleared.
     */
    suspend fun deleteCachedFiles(fileNames: List<String>): List<String> {
        val cleared = mutableListOf<String>()
        for (name in fileNames) {
            // A name is reported as cleared only when some layer actually held it, so unknown
            // names are silently left out of the result.
            if (deleteCachedFile(name)) {
                cleared.add(name)
            }
        }
        return cleared
    }

    /** Clear all cached files (sync — deletes all files in storage dir) */
    fun clearAllFiles(): Boolean {
        return try {
            // listFiles returns null if the directory cannot be read, in which case nothing is
            // deleted but true is still returned; individual delete failures are ignored.
            storageDir.listFiles()?.forEach { it.delete() }
            Logger.i("All cached files cleared")
            true
        } catch (e: Exception) {
            Logger.e("Failed to clear files", e)
            false
        }
    }

    /**
     * Full cache reset: local files + video downloads + image tracking + Coil caches.
     */
    suspend fun clearAllDownloads(): Boolean = withContext(Dispatchers.IO) {
        try {
            // Order matters only loosely: local files, downloader entries and tracking are cleared
            // before the Coil caches, and the first exception aborts the remaining steps and
            // yields false.
            storageDir.listFiles()?.forEach { it.delete() }
            Downloader.getInstance().removeAll()
            coilCachePreferences.clear()

            // Clear Coil disk+memory cache so a fresh re-download can't hit stale bytes
            val imageLoader = SingletonImageLoader.get(context)
            imageLoader.diskCache?.clear()
            imageLoader.memoryCache?.clear()

            Logger.i("CLEAR_CACHE: all downloaded files removed")
            true
        } catch (e: Exception) {
            Logger.e("Failed to clear all downloads", e)
            false
        }
    }

    /** Clear old files by file type */
    fun clearFilesByType(fileType: FileType): Int {
        var deletedCount = 0
        storageDir.listFiles()?.forEach { file ->
            if (file.extension == fileType.extension) {
                if (file.delete()) deletedCount++
            }
        }
        Logger.i("Deleted $deletedCount files of type ${fileType.extension}")
        return deletedCount
    }

    /** Get total size of cache directory */
    fun getCacheSize(): Long {
        var size = 0L
        storageDir.listFiles()?.forEach { file ->
            size += file.length()
        }
        return size
    }

    /** Get formatted cache size */
    fun getCacheSizeFormatted(): String {
        val size = getCacheSize()
        return when {
            size < 1024 -> "$size B"
            size < 1024 * 1024 -> "${size / 1024} KB"
            // Integer division truncates, e.g. 1,572,864 bytes shows as "1 MB", not 1.5.
            size < 1024 * 1024 * 1024 -> "${size / (1024 * 1024)} MB"
            else -> "${size / (1024 * 1024 * 1024)} GB"
        }
    }

    /** List all cached files */
    fun listCachedFiles(): List<CachedFileInfo> {
        // Files in the storage directory
        val downloadedFiles = storageDir.listFiles()?.map { file ->
            CachedFileInfo(
                name = file.nameWithoutExtension,
                extension = file.extension,
                size = file.length(),
                lastModified = file.lastModified()
            )
        } ?: emptyList()

        // Files managed by the video Downloader
        val downloadedVideos = Downloader.getInstance().all.map { download ->
            val resolvedName = videoFileName(download.contentUrl)
            CachedFileInfo(
                name = resolvedName.substringBeforeLast('.', resolvedName),
                extension = resolvedName.substringAfterLast('.', "mp4"),
                size = download.fileSizeBytes,
                lastModified = 0L
            )
        }

        // Files managed by Coil disk caching
        val coilCachedImages = coilCachePreferences.getCachedImages().map { entry ->
            CachedFileInfo(
                name = entry.fileName.substringBeforeLast('.', entry.fileName),
                extension = entry.fileName.substringAfterLast('.', ""),
                size = entry.size,
                lastModified = 0L
            )
        }

        // Combine all three storage locations
        return downloadedFiles + downloadedVideos + coilCachedImages
    }

    data class CachedFileInfo(
        val name: String,
        val extension: String,
        val size: Long,
        val lastModified: Long
    )

    enum class FileType(val extension: String) {
        PDF("pdf"),
        IMAGE("jpg"),
        VIDEO("mp4"),
        AUDIO("mp3");

        companion object {
            private val IMAGE_EXTENSIONS = setOf("jpg", "jpeg", "png", "webp", "gif")

            fun fromMimeType(mimeType: String): FileType? {
                // Order decides overlaps: a type containing both "pdf" and "image" yields PDF.
                return when {
                    mimeType.contains("pdf", ignoreCase = true) -> PDF
                    mimeType.contains("image", ignoreCase = true) -> IMAGE
                    mimeType.contains("video", ignoreCase = true) -> VIDEO
                    mimeType.contains("audio", ignoreCase = true) -> AUDIO
                    else -> null
                }
            }

            fun fromExtension(extension: String): FileType? {
                // Image checks come first so any listed image extension maps to IMAGE even though
                // the enum itself stores only "jpg".
                if (extension.lowercase() in IMAGE_EXTENSIONS) return IMAGE
                return entries.find { it.extension.equals(extension, ignoreCase = true) }
            }
        }
    }
}
