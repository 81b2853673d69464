/*
 * Decides which screen the app opens on. Construction starts a coroutine that waits for remote
 * config and then checks the network and the playlist cache. If the device is offline with cached
 * content, it goes straight to Signage. Otherwise it asks the repository for the pairing status
 * and maps that to a destination. The choice is published once through startDestination.
 */
package com.valvinor.signageboard.ui.startup

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valvinor.signageboard.data.DevicePreferences
import com.valvinor.signageboard.data.PlaylistCache
import com.valvinor.signageboard.data.RemoteConfigManager
import com.valvinor.signageboard.data.model.PairingResult
import com.valvinor.signageboard.data.repository.DeviceRepository
import com.valvinor.signageboard.navigation.Destination
import com.valvinor.signageboard.utils.Logger
import com.valvinor.signageboard.utils.NetworkUtils
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class StartupViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val deviceRepository: DeviceRepository,
    private val playlistCache: PlaylistCache,
    private val devicePreferences: DevicePreferences,
    private val remoteConfigManager: RemoteConfigManager,
) : ViewModel() {

    /**
     * Null means the decision has not been made yet. Only the coroutine in checkPairingStatus
     * writes it, and it writes at most once per view model.
     */
    private val _startDestination = MutableStateFlow<Destination?>(null)
    val startDestination: StateFlow<Destination?> = _startDestination.asStateFlow()

    init {
        checkPairingStatus()
    }

    private fun checkPairingStatus() {
        // The work runs in viewModelScope, so clearing the view model before it finishes cancels
        // it and leaves the destination null.
        viewModelScope.launch {
            // Wait for remote config before deciding the start destination.
            remoteConfigManager.ensureLoaded()

            val hasInternet = NetworkUtils.isNetworkAvailable(context)
            val hasCachedPlaylist = playlistCache.hasCache()

            Logger.i("Network available: $hasInternet, Has cached playlist: $hasCachedPlaylist")

            // In offline mode with cached content, skip pairing check
            // and go directly to the signage screen
            if (!hasInternet && hasCachedPlaylist) {
                Logger.i("Offline mode detected with cached content, skipping claim check")
                _startDestination.value = Destination.Signage
                return@launch
            }

            // This is reached whenever there is a network, and also when offline with no cached
            // playlist.
            val result = deviceRepository.checkPairingStatus()

            // This is an expression with no else branch, so a new PairingResult case will not
            // compile until it is mapped here.
            val destination = when (result) {
                // A paired device's screen depends on the stored app mode, not on the pairing
                // result alone.
                PairingResult.Paired -> Destination.forAppMode(devicePreferences.appMode)
                PairingResult.NotPaired -> Destination.GenerateCode
            }

            _startDestination.value = destination
        }
    }
}
