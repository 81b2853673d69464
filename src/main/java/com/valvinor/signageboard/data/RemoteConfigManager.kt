/*
 * Loads the core API URL and MQTT URI from a fixed config URL once and stores them in
 * RemoteConfigPreferences. ensureLoaded skips the network when both values are already stored.
 * Otherwise fetchWithRetries makes up to MAX_ATTEMPTS GET requests on the IO dispatcher, pausing
 * RETRY_DELAY_MS between them, and returns the first successful parsed body or null. On null
 * nothing is stored, so the next ensureLoaded call fetches again.
 */
package com.valvinor.signageboard.data

import com.google.gson.Gson
import com.valvinor.signageboard.data.model.RemoteConfigResponse
import com.valvinor.signageboard.utils.Logger
import jakarta.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.TimeUnit
import kotlin.time.Duration.Companion.milliseconds

class RemoteConfigManager @Inject constructor(
    private val remoteConfigPreferences: RemoteConfigPreferences
) {
    /**
     * Each attempt is bounded by 5-second connect and read timeouts, so the worst case is roughly
     * three timed-out attempts plus two 1-second pauses.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(5, TimeUnit.SECONDS)
        .readTimeout(5, TimeUnit.SECONDS)
        .build()

    private val gson = Gson()

    suspend fun ensureLoaded() {
        if (remoteConfigPreferences.hasConfig()) {
            Logger.i("Remote config already present, skipping http://config.example/config fetch")
            return
        }

        val config = fetchWithRetries()
        if (config != null) {
            remoteConfigPreferences.saveConfig(
                coreApiUrl = config.coreApiUrl,
                mqttUri = config.mqttUri
            )
            Logger.i("Remote config fetched and stored: coreApiUrl=${config.coreApiUrl}, mqttUri=${config.mqttUri}")
        } else {
            Logger.w("Remote config unavailable after 3 attempts, falling back to defaults")
        }
    }

    /**
     * Exceptions from the call, body read or Gson parsing are caught per attempt, logged, and
     * count as a failed attempt.
     */
    private suspend fun fetchWithRetries(): RemoteConfigResponse? = withContext(Dispatchers.IO) {
        repeat(MAX_ATTEMPTS) { attempt ->
            try {
                val request = Request.Builder()
                    .url("http://config.example/config")
                    .get()
                    .build()

                // use closes the response whether it returns early or falls through.
                client.newCall(request).execute().use { response ->
                    val bodyText = response.body.string()
                    if (response.isSuccessful) {
                        // This returns from the whole withContext block and ends the remaining
                        // attempts.
                        return@withContext gson.fromJson(bodyText, RemoteConfigResponse::class.java)
                    }
                }
            } catch (e: Exception) {
                Logger.w("Failed to fetch internal config (attempt ${attempt + 1}/$MAX_ATTEMPTS): $e")
            }

            // Unsuccessful responses are retried as well
            if(attempt < MAX_ATTEMPTS - 1) {
                // Skipped after the last attempt, so with 3 attempts there are at most 2 pauses.
                delay(RETRY_DELAY_MS.milliseconds)
            }
        }
        null
    }

    companion object {
        private const val MAX_ATTEMPTS = 3
        private const val RETRY_DELAY_MS = 1000L
    }
}
