/*
 * Starts the MQTT connection and the heartbeat once per view model lifetime, and disconnects and
 * stops both when the view model is cleared.
 */
package com.valvinor.signageboard.mqtt

import android.content.Context
import androidx.lifecycle.ViewModel
import com.valvinor.signageboard.data.HeartbeatManager
import com.valvinor.signageboard.utils.Logger
import com.valvinor.signageboard.utils.NetworkUtils
import dagger.hilt.android.qualifiers.ApplicationContext
import jakarta.inject.Inject

class MqttSessionViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val mqttManager: MqttManager,
    private val heartbeatManager: HeartbeatManager,
) : ViewModel() {
    /**
     * Set by the first ensureConnected call and never reset, so later calls neither connect again
     * nor start a second heartbeat.
     */
    private var started = false

    fun ensureConnected() {
        if (started) return
        started = true
        // Always init MQTT, even when offline
        mqttManager.connect()
        heartbeatManager.start()
        // The network check only picks the log message, since connect and heartbeat start have
        // already run in both cases.
        if (NetworkUtils.isNetworkAvailable(context)) {
            Logger.i("App session online - connecting to MQTT")
        } else {
            Logger.i("App session offline - skipping MQTT connection")
        }
    }

    override fun onCleared() {
        super.onCleared()
        mqttManager.disconnect()
        heartbeatManager.stop()
    }
}
