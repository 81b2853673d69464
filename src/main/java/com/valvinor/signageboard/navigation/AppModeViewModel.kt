/*
 * Converts a chosen navigation destination into its app-mode string and saves it through
 * DevicePreferences.
 */
package com.valvinor.signageboard.navigation

import androidx.lifecycle.ViewModel

import com.valvinor.signageboard.data.DevicePreferences

import dagger.hilt.android.lifecycle.HiltViewModel

import jakarta.inject.Inject

@HiltViewModel
class AppModeViewModel @Inject constructor(
    private val devicePreferences: DevicePreferences,
) : ViewModel() {
    fun persistAppMode(destination: Destination) {
        // HotelTv saves playout; every other destination saves tellyboard.
        devicePreferences.setAppMode(Destination.appModeFor(destination))
    }
}
