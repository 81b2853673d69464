/*
 * Drives the channel guide's contents and its on/standby visibility from MQTT events and emergency
 * broadcasts. The init block starts three collectors in viewModelScope: one sends Power events to
 * handlePower and player commands to systemCommandHandler, and two watch announcement and
 * emergency state, waking the display when either appears and restoring standby when both clear.
 * The liveControlWokeDisplay flag links these paths so that restoring only undoes a wake that
 * actually lit a dark screen. Channel data is read from the cache at construction and is replaced
 * afterwards only while the list is empty.
 */
package com.valvinor.signageboard.ui.hoteltv

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valvinor.signageboard.data.ChannelGroupsCache
import com.valvinor.signageboard.data.model.ChannelGroup
import com.valvinor.signageboard.mqtt.EmergencyAnnouncementCenter
import com.valvinor.signageboard.mqtt.EmergencyUiData
import com.valvinor.signageboard.mqtt.MqttEvent
import com.valvinor.signageboard.mqtt.MqttManager
import com.valvinor.signageboard.mqtt.SystemCommandHandler
import com.valvinor.signageboard.utils.Logger
import jakarta.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * ViewModel for the channel guide.
 * - No hardcoded channels; reads the cached channel groups
 * - Exposes [isPoweredOn] for the power/standby state
 */
class ChannelGuideViewModel @Inject constructor(
    private val mqttManager: MqttManager,
    private val channelGroupsCache: ChannelGroupsCache,
    private val systemCommandHandler: SystemCommandHandler,
    private val emergencyAnnouncementCenter: EmergencyAnnouncementCenter,
) : ViewModel() {

    /**
     * A null cache gives an empty group list, so the guide can start with no channels until
     * onChannelGroupsSaved fills it.
     */
    private val _uiState = mutableStateOf(
        buildUiState(channelGroupsCache.groups ?: emptyList())
    )
    val uiState: State<ChannelGuideUiState> = _uiState

    // ── Power / standby state ─────────────────────────────────────────────────
    // Initial value is true. A POWER payload of ON shows the screen; any other
    // payload switches to standby.
    private val _isPoweredOn = MutableStateFlow(true)
    /**
     * Set only by wakeDisplay and cleared by restoreDisplayIfNeeded or handlePower.
     */
    private var liveControlWokeDisplay = false
    /** Emits true when screen should be visible, false when in standby. */
    val isPoweredOn: StateFlow<Boolean> = _isPoweredOn.asStateFlow()

    val emergencyState: StateFlow<EmergencyUiData?> = emergencyAnnouncementCenter.emergencyState

    init {
        viewModelScope.launch {
            // collectLatest cancels an unfinished handler if a newer event arrives first.
            mqttManager.events
                .collectLatest { event ->
                    when (event) {
                        is MqttEvent.Power -> handlePower(event)
                        is MqttEvent.PlayerCommand -> systemCommandHandler.handle(
                            payload = event.payload,
                            onChannelGroupsSaved = ::onChannelGroupsSaved
                        )
                        else -> Unit
                    }
                }
        }

        viewModelScope.launch {
            emergencyAnnouncementCenter.announcementState.collectLatest { announcement ->
                if (announcement != null) {
                    wakeDisplay()
                } else {
                    restoreDisplayIfNeeded()
                }
            }
        }

        viewModelScope.launch {
            emergencyAnnouncementCenter.emergencyState.collectLatest { emergency ->
                if (emergency != null) {
                    wakeDisplay()
                } else {
                    restoreDisplayIfNeeded()
                }
            }
        }
    }

    private fun wakeDisplay() {
        // Waking a screen that is already on leaves the flag false, so a later clear does not
        // switch off a screen that was on before the alert.
        if (!_isPoweredOn.value) {
            liveControlWokeDisplay = true
            _isPoweredOn.value = true
        }
    }

    private fun restoreDisplayIfNeeded() {
        if (!liveControlWokeDisplay) return
        // Both sources are checked, so the screen stays on until neither is active. For example,
        // if an announcement ends while an emergency is still set, nothing changes.
        if (emergencyAnnouncementCenter.announcementState.value != null) return
        if (emergencyAnnouncementCenter.emergencyState.value != null) return
        liveControlWokeDisplay = false
        _isPoweredOn.value = false
    }

    private fun handlePower(event: MqttEvent.Power) {
        Logger.i("handlePower: ${event.payload}")
        // An explicit power command takes precedence, so the end of an alert will not reverse this
        // choice afterwards.
        liveControlWokeDisplay = false
        // The comparison is exact and case-sensitive, so "on" or "ON " switches to standby.
        _isPoweredOn.value = (event.payload == "ON")
    }

    /** Called by SystemCommandHandler when SET_CHANNEL_GROUPS is applied. Only updates UI if no channels are loaded yet. */
    private fun onChannelGroupsSaved(groups: List<ChannelGroup>) {
        val currentState = _uiState.value
        // Only an empty channel list is replaced. Once channels are shown, the groups passed in
        // here are not applied by this method.
        if (currentState.channels.isEmpty()) {
            // No channels loaded yet, refresh immediately
            _uiState.value = buildUiState(groups)
            Logger.i("Applied SET_CHANNEL_GROUPS immediately (no channels loaded yet): ${groups.size} group(s)")
        } else {
            Logger.i("SET_CHANNEL_GROUPS cached: ${groups.size} group(s), will apply on next mode switch/launch")
        }
    }

}
