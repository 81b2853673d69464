/*
 * Sets up process-wide services when the app starts: logging that can forward to MQTT, the player
 * SDK with its download and ad plugins, any saved download bandwidth cap, and Coil's shared image
 * loader. The image loader fetches through a bandwidth-limited OkHttp client. After each
 * successful load of an http URL, it records the cached file's name, key and disk size in
 * preferences.
 */
package com.valvinor.signageboard

import android.app.Application
import android.content.Context
import coil3.EventListener
import coil3.ImageLoader
import coil3.SingletonImageLoader
import coil3.Uri
import coil3.disk.DiskCache
import coil3.disk.directory
import coil3.request.CachePolicy
import coil3.request.ImageRequest
import coil3.request.SuccessResult
import com.valvinor.playerplus.PlayerPlusSDK
import com.valvinor.playerplus.download.Downloader
import com.valvinor.playerplus.plugin.DownloadPlugin
import com.valvinor.playerplusima.ImaPlugin
import com.valvinor.signageboard.data.BandwidthLimitPreferences
import com.valvinor.signageboard.data.BandwidthLimitingInterceptor
import com.valvinor.signageboard.data.CdnFileNaming
import com.valvinor.signageboard.data.CoilCachePreferences
import com.valvinor.signageboard.data.DevicePreferences
import com.valvinor.signageboard.data.UrlFileNameRegistry
import com.valvinor.signageboard.mqtt.MqttManager
import com.valvinor.signageboard.utils.Logger
import dagger.hilt.android.HiltAndroidApp
import jakarta.inject.Inject
import okhttp3.OkHttpClient

/**
 * Application class for SignageBoard
 */
@HiltAndroidApp(Application::class)
class SignageBoardApp : Hilt_SignageBoardApp(), SingletonImageLoader.Factory {

    /**
     * Hilt fills these fields during super.onCreate(), so they must not be used before that call.
     */
    @Inject lateinit var bandwidthLimitPreferences: BandwidthLimitPreferences
    @Inject lateinit var coilCachePreferences: CoilCachePreferences
    @Inject lateinit var devicePreferences: DevicePreferences
    @Inject lateinit var mqttManager: MqttManager
    @Inject lateinit var urlFileNameRegistry: UrlFileNameRegistry

    override fun onCreate() {
        super.onCreate()
        Logger.init(this)
        // The lambdas read mqttManager and devicePreferences only when they are called, so logging
        // can be attached before MQTT connects, and isConnected tells the logger when publishing
        // is possible.
        Logger.attachMqttLogging(
            publish = { topic, payload -> mqttManager.publish(topic, payload) },
            isConnected = { mqttManager.isConnected() },
            deviceId = { devicePreferences.deviceId }
        )
        PlayerPlusSDK.initialize(applicationContext)
        PlayerPlusSDK.register(DownloadPlugin(MyDownloadService::class.java, 0))
        PlayerPlusSDK.register(ImaPlugin())
        // The cap is applied only when a limit has been saved. A null value leaves the Downloader
        // at its default.
        bandwidthLimitPreferences.getLimitMbps()?.let {
            Downloader.getInstance().setBandwidthLimitMbps(it)
        }

    }

    override fun newImageLoader(context: Context): ImageLoader {
        val diskCache = DiskCache.Builder()
            .directory(cacheDir.resolve("image_cache"))
            .maxSizeBytes(512L * 1024 * 1024)
            .build()

        // This client is built once per loader and returned by the factory lambda, so every image
        // fetch shares it and its interceptor.
        val bandwidthLimitedClient = OkHttpClient.Builder()
            .addInterceptor(BandwidthLimitingInterceptor())
            .build()

        return ImageLoader.Builder(this)
            .components {
                add(
                    CoilOkHttpBridge.factory { bandwidthLimitedClient },
                    Uri::class
                )
            }
            .eventListener(object : EventListener() {
                override fun onSuccess(request: ImageRequest, result: SuccessResult) {
                    // Without an explicit disk cache key, the request data's string is used, so a
                    // plain URL request uses the URL itself as its key.
                    val cacheKey = request.diskCacheKey ?: request.data.toString()
                    trackCachedImage(diskCache, cacheKey)
                    super.onSuccess(request, result)
                }
            })
            .diskCache { diskCache }
            .memoryCachePolicy(CachePolicy.ENABLED)
            .diskCachePolicy(CachePolicy.ENABLED)
            .networkCachePolicy(CachePolicy.ENABLED)
            .build()
    }

    private fun trackCachedImage(diskCache: DiskCache, cacheKey: String) {
        // Keys that are not http URLs are skipped. Keys starting with "https" still pass this
        // check.
        if (!cacheKey.startsWith("http")) return
        val fileName = urlFileNameRegistry.lookup(cacheKey)
            ?: CdnFileNaming.fromUrl(cacheKey)
        val snapshot = diskCache.openSnapshot(cacheKey)
        // The snapshot is closed by use. If there is no disk entry for the key, the size is
        // recorded as 0.
        val size = snapshot?.use { it.data.toFile().length() } ?: 0L
        coilCachePreferences.trackImage(fileName, cacheKey, size)
    }
}
