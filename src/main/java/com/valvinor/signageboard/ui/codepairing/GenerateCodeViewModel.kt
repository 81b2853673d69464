/*
 * Drives the device pairing screen by asking the repository for a pairing code and showing
 * loading, content or error as Compose state. Once the code's expiry time passes, polling stops
 * and a new code is fetched. A separate polling loop checks whether the provisioning id has been
 * claimed. When a claim carries both id and token, the loop saves the credentials, emits a one-off
 * Claimed event and ends. After expiry, startPolling must be called again for the new code.
 */
package com.valvinor.signageboard.ui.codepairing

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valvinor.signageboard.Constants
import com.valvinor.signageboard.data.DevicePreferences
import com.valvinor.signageboard.data.model.CheckClaimResponse
import com.valvinor.signageboard.data.repository.DeviceRepository
import com.valvinor.signageboard.utils.Logger
import jakarta.inject.Inject
import kotlin.time.Clock
import kotlin.time.Instant
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class GenerateCodeViewModel @Inject constructor(
    private val repository: DeviceRepository,
    private val devicePreferences: DevicePreferences
) : ViewModel() {

    private val _uiState = mutableStateOf<CodePairingUiState>(CodePairingUiState.Loading)
    val uiState: State<CodePairingUiState> = _uiState

    private val _events = MutableSharedFlow<CodePairingUiEvent>()
    val events: SharedFlow<CodePairingUiEvent> = _events.asSharedFlow()
    private var pollJob: Job? = null

    private var expiryJob: Job? = null

    fun onCodeGenerated(expiresAt: String) {
        expiryJob?.cancel()

        // Instant.parse throws on a malformed timestamp, and it does so after the earlier expiry
        // job is already cancelled.
        val expiryInstant = Instant.parse(expiresAt)

        // Wait until the code expires, then request a fresh one
        expiryJob = viewModelScope.launch {
            val now = Clock.System.now()
            // A timestamp already in the past gives a negative duration, so it is clamped to zero.
            // For example, an expiry 5 seconds ago gives -5000, which becomes 0, and the refresh
            // runs at once.
            val delayMillis = (expiryInstant - now)
                .inWholeMilliseconds
                .coerceAtLeast(0)

            delay(delayMillis)

            handleCodeExpired()
        }
    }

    internal fun handleCodeExpired() {
        stopPolling()
        generateCode()
    }


    /**
     * Each call launches its own coroutine and does not cancel earlier ones. An error field in the
     * response and a thrown exception both end in the Error state.
     */
    fun generateCode() {
        viewModelScope.launch {
            _uiState.value = CodePairingUiState.Loading
            try {
                val result = repository.generateCode()
                if (result.error != null) {
                    _uiState.value = CodePairingUiState.Error(result.error)
                } else {
                    _uiState.value = CodePairingUiState.Content(result)
                }
            } catch (e: Exception) {
                _uiState.value = CodePairingUiState.Error(e.message ?: "Unknown error")
            }
        }
    }

    fun startPolling(provisioningId: String) {
        // Only one loop runs at a time. A second call while one is active is ignored, even with a
        // different id.
        if (pollJob != null) return

        pollJob = viewModelScope.launch {
            while (isActive) {
                val result = repository.checkClaim(provisioningId)
                // Any other status just waits one poll interval and asks again.
                if (result.status == "claimed") {
                    val deviceId = result.deviceId
                    val deviceToken = result.deviceToken
                    if (deviceId != null && deviceToken != null) {
                        Logger.v("device id: $deviceId")
                        Logger.v("token: <redacted>")
                        handleClaimed(result)
                    } else {
                        Logger.w("Claimed response missing deviceId/token")
                        // Nothing was saved, so polling goes on until a response carries both.
                        delay(Constants.API.CHECK_PROVISION_POLL_RATE)
                        continue
                    }

                    // A MutableSharedFlow with no replay or buffer suspends until every current
                    // collector takes the event. With no collectors, the event is dropped.
                    _events.emit(
                        CodePairingUiEvent.Claimed(
                            deviceId = deviceId.orEmpty(),
                            deviceName = result.deviceName,
                            appMode = result.appMode
                        )
                    )
                    // This cancels the running job itself, so the delay below throws cancellation
                    // and the loop ends.
                    stopPolling()
                }
                delay(Constants.API.CHECK_PROVISION_POLL_RATE)
            }
        }
    }

    private fun handleClaimed(response: CheckClaimResponse) {
        val deviceId = response.deviceId
        val deviceToken = response.deviceToken
        if (deviceId != null && deviceToken != null) {
            devicePreferences.saveDevice(
                deviceId = deviceId,
                deviceName = response.deviceName,
                deviceToken = deviceToken,
                appMode = response.appMode
            )
        }

    }

    fun stopPolling() {
        pollJob?.cancel()
        // Clearing the reference is what lets startPolling's guard accept a new loop.
        pollJob = null
    }

    override fun onCleared() {
        stopPolling()
        expiryJob?.cancel()
    }

}
