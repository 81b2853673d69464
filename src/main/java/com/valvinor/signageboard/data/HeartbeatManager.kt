/*
 * Runs a background loop that, while MQTT reports a connection, asks the device repository to
 * check pairing status, then waits Constants.API.HEARTBEAT_RATE and repeats. start launches at
 * most one loop on the class's own IO scope, and stop cancels it and clears the job so a later
 * start can launch a fresh loop. A failed check is logged and does not end the loop.
 */
package com.valvinor.signageboard.data

import com.valvinor.signageboard.Constants
import com.valvinor.signageboard.data.repository.DeviceRepository
import com.valvinor.signageboard.mqtt.MqttManager
import com.valvinor.signageboard.utils.Logger
import jakarta.inject.Inject
import jakarta.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

@Singleton
class HeartbeatManager @Inject constructor(
    private val deviceRepository: DeviceRepository,
    private val mqttManager: MqttManager
) {
    private var heartbeatJob: Job? = null
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    
    fun start() {
        // A loop that is still running is left alone, so repeated start calls never create
        // parallel heartbeats.
        if (heartbeatJob?.isActive == true) return
        
            heartbeatJob = scope.launch {
                while (isActive) {
                    if (mqttManager.isConnected()) {
                        try {
                            deviceRepository.checkPairingStatus()
                        } catch (e: Exception) {
                            Logger.e("API heartbeat failed", e)
                        }
                    } else {
                        Logger.d("Skipping API heartbeat, mqtt is not connected")
                    }
                    // This runs in both branches, so a disconnected device is polled at the same
                    // rate. Cancelling the job from stop takes effect at this suspension point.
                    delay(Constants.API.HEARTBEAT_RATE)
                }
            }
    }
    
    fun stop() {
        heartbeatJob?.cancel()
        // Clearing the field lets start launch again even if the cancelled job has not fully
        // finished.
        heartbeatJob = null
    }
}
