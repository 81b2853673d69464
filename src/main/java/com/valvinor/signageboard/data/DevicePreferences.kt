/*
 * Stores the device's identity (id, name and token) and its app mode in private preferences.
 * saveDevice writes all four values at once, setAppMode changes only the mode, and
 * isDeviceProvisioned treats the device as set up once both the id and the token exist.
 */
package com.valvinor.signageboard.data

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import jakarta.inject.Inject

class DevicePreferences @Inject constructor(
    @ApplicationContext context: Context
) {
    private val prefs = context.getSharedPreferences("device_prefs", Context.MODE_PRIVATE)

    fun saveDevice(deviceId: String, deviceName: String?, deviceToken: String, appMode: String? = null) {
        // Passing null to putString removes that key. So saveDevice(id, null, token) wipes any
        // name or mode saved earlier, even one set through setAppMode.
        prefs.edit()
            .putString(KEY_DEVICE_ID, deviceId)
            .putString(KEY_DEVICE_NAME, deviceName)
            .putString(KEY_DEVICE_TOKEN, deviceToken)
            .putString(KEY_APP_MODE, appMode)
            .apply()
    }

    /**
     * These getters read the preferences on every access, so the values are never stale.
     */
    val deviceId: String? get() = prefs.getString(KEY_DEVICE_ID, null)
    val deviceName: String? get() = prefs.getString(KEY_DEVICE_NAME, null)
    fun getDeviceToken(): String? = prefs.getString(KEY_DEVICE_TOKEN, null)
    val appMode: String? get() = prefs.getString(KEY_APP_MODE, null)

    fun setAppMode(appMode: String) {
        prefs.edit().putString(KEY_APP_MODE, appMode).apply()
    }

    /**
     * Neither the name nor the app mode is required for this check.
     */
    fun isDeviceProvisioned(): Boolean {
        return deviceId != null && getDeviceToken() != null
    }

    fun clear() {
        // Removes all four keys, so isDeviceProvisioned returns false afterwards.
        prefs.edit().clear().apply()
    }

    companion object {
        private const val KEY_DEVICE_ID = "device_id"
        private const val KEY_DEVICE_NAME = "device_name"
        private const val KEY_DEVICE_TOKEN = "device_token"
        private const val KEY_APP_MODE = "app_mode"
    }
}
