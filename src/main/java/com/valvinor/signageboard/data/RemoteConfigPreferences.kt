/*
 * Holds the core API URL and MQTT URI in private preferences. The getters read live on every
 * access and return null until saveConfig runs. hasConfig is true only when both values are
 * present, and saveConfig writes both in a single edit.
 */
package com.valvinor.signageboard.data

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import dagger.hilt.android.qualifiers.ApplicationContext
import jakarta.inject.Inject

class RemoteConfigPreferences @Inject constructor(
    @ApplicationContext context: Context
) {
    private val prefs: SharedPreferences = context.getSharedPreferences("remote_config_prefs", Context.MODE_PRIVATE)

    val coreApiUrl: String?
        get() = prefs.getString("core_api_url", null)

    val mqttUri: String?
        get() = prefs.getString("mqtt_uri", null)

    fun hasConfig(): Boolean = coreApiUrl != null && mqttUri != null

    fun saveConfig(coreApiUrl: String, mqttUri: String) {
        prefs.edit {
            putString("core_api_url", coreApiUrl)
                .putString("mqtt_uri", mqttUri)
        }
    }
}
