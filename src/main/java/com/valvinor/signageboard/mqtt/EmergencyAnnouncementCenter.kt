/*
 * Turns JSON command payloads into on-screen announcement and emergency state, and reports each
 * handled command back over MQTT. Each handler parses its payload with Gson, updates one of two
 * StateFlows that observers read (null means nothing shown), and then calls publishEvent. That
 * method sends a LiveControlEvent to the device's player-event topic. Announcements can expire on
 * their own through one timer coroutine kept in announcementExpiryJob. Showing or clearing an
 * announcement cancels that timer first.
 */
package com.valvinor.signageboard.mqtt

import com.google.gson.Gson
import com.valvinor.signageboard.Constants
import com.valvinor.signageboard.data.DevicePreferences
import com.valvinor.signageboard.data.model.AnnouncementClearCommand
import com.valvinor.signageboard.data.model.AnnouncementShowCommand
import com.valvinor.signageboard.data.model.EmergencyActivateCommand
import com.valvinor.signageboard.data.model.EmergencyClearCommand
import com.valvinor.signageboard.data.model.LiveControlEvent
import com.valvinor.signageboard.utils.Logger
import jakarta.inject.Inject
import jakarta.inject.Singleton
import java.time.Duration
import java.time.Instant
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Singleton holding emergency alert and announcement state, reporting handled commands over MQTT.
 */
@Singleton
class EmergencyAnnouncementCenter @Inject constructor(
    private val mqttManager: MqttManager,
    private val devicePreferences: DevicePreferences
) {
    private val gson = Gson()
    /**
     * SupervisorJob keeps one failed timer coroutine from cancelling the scope. Nothing shown ever
     * cancels this scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * Holds the pending expiry timer for the current announcement only, or null when no timer is
     * set.
     */
    private var announcementExpiryJob: Job? = null

    private val _announcementState = MutableStateFlow<AnnouncementUiData?>(null)
    val announcementState: StateFlow<AnnouncementUiData?> = _announcementState.asStateFlow()

    private val _emergencyState = MutableStateFlow<EmergencyUiData?>(null)
    val emergencyState: StateFlow<EmergencyUiData?> = _emergencyState.asStateFlow()

    /**
     * Handles an incoming ANNOUNCEMENT_SHOW command.
     */
    fun showAnnouncement(payload: String) {
        // Any throwable from parsing becomes null. Gson also returns null for an empty payload, so
        // both cases reach the error log.
        val cmd = try {
            gson.fromJson(payload, AnnouncementShowCommand::class.java)
        } catch (e: Throwable) { null }

        if (cmd == null) {
            Logger.e("Failed to parse ANNOUNCEMENT_SHOW command: $payload")
            return
        }

        // Cancel any existing expiry timer
        announcementExpiryJob?.cancel()
        // Cancelling before the new state is set stops an older timer from clearing the new
        // announcement.
        announcementExpiryJob = null

        // Lowercasing with Locale.ROOT turns "OVERLAY" into "overlay" on any device locale.
        _announcementState.value = AnnouncementUiData(
            id = cmd.id,
            format = (cmd.format ?: "overlay").lowercase(Locale.ROOT),
            message = cmd.message ?: "",
            imageUrl = cmd.imageUrl,
            direction = cmd.direction
        )

        // Schedule auto-expiry if expiresAt is provided
        cmd.expiresAt?.let { expiresAt ->
            try {
                val now = Instant.now()
                // Expects ISO-8601 instant text. Any other form throws and is caught below.
                val expiryTime = Instant.parse(expiresAt)
                // For example, an expiry 5 s from now gives 5000 ms. An expiry at or before now
                // gives 0 or less, which takes the else branch.
                val delayMillis = Duration.between(now, expiryTime).toMillis()
                if (delayMillis > 0) {
                    announcementExpiryJob = scope.launch {
                        delay(delayMillis)
                        _announcementState.value = null
                    }
                } else {
                    // An already expired announcement is set and then cleared at once, and its
                    // show event is still published.
                    _announcementState.value = null
                }
            } catch (e: Throwable) {
                // Unparseable expiry: the announcement stays shown
            }
        }

        publishEvent(Constants.MQTT.PLAYER.ANNOUNCEMENT_SHOW, cmd.id)
    }

    /**
     * Handles an incoming ANNOUNCEMENT_CLEAR command.
     */
    fun clearAnnouncement(payload: String) {
        val cmd = try {
            gson.fromJson(payload, AnnouncementClearCommand::class.java)
        } catch (e: Throwable) { null }

        val currentId = _announcementState.value?.id
        // A missing or unparseable id clears whatever is shown. A given id clears only on a match:
        // with "a" shown, clearing "b" changes nothing.
        if (cmd?.id == null || cmd.id == currentId) {
            announcementExpiryJob?.cancel()
            announcementExpiryJob = null
            _announcementState.value = null
        }

        // Published whether or not anything was cleared.
        publishEvent(Constants.MQTT.PLAYER.ANNOUNCEMENT_CLEAR, cmd?.id)
    }

    /**
     * Handles an incoming EMERGENCY_ACTIVATE command.
     */
    fun activateEmergency(payload: String) {
        val cmd = try {
            gson.fromJson(payload, EmergencyActivateCommand::class.java)
        } catch (e: Throwable) { null }

        if (cmd == null) {
            Logger.e("Failed to parse EMERGENCY_ACTIVATE command: $payload")
            return
        }

        // Replaces any active emergency. This does not touch the announcement state.
        _emergencyState.value = EmergencyUiData(
            id = cmd.id,
            title = cmd.title ?: "Emergency",
            body = cmd.body ?: ""
        )

        publishEvent(Constants.MQTT.PLAYER.EMERGENCY_ACTIVATE, cmd.id)
    }

    /**
     * Handles an incoming EMERGENCY_CLEAR command.
     */
    fun clearEmergency(payload: String) {
        val cmd = try {
            gson.fromJson(payload, EmergencyClearCommand::class.java)
        } catch (e: Throwable) { null }

        // Clears unconditionally, even when the payload failed to parse or names a different id.
        _emergencyState.value = null

        publishEvent(Constants.MQTT.PLAYER.EMERGENCY_CLEAR, cmd?.id)
    }

    private fun publishEvent(command: String, id: String?) {
        // With no device id or no connection, the event is dropped, not queued.
        val deviceId = devicePreferences.deviceId ?: return
        if (!mqttManager.isConnected()) return

        // The base topic is formatted with the device id, then the player-event suffix is
        // appended.
        val topic = String.format(Constants.MQTT.TOPIC.BASE, deviceId) + Constants.MQTT.TOPIC.PLAYER_EVENT
        val payload = LiveControlEvent(command, id)
        val json = gson.toJson(payload)
        mqttManager.publish(topic, json.encodeToByteArray())
    }
}
