/*
 * Checks NetworkUtils.isNetworkAvailable against the shadow ConnectivityManager: no active network
 * gives false, and an active network whose capabilities carry the Wi-Fi transport gives true.
 */
package com.valvinor.signageboard.utils

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * Runs on the plain Application rather than the one the manifest names, so only the shadow
 * connectivity state matters.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NetworkUtilsTest {
    private val context: Application = ApplicationProvider.getApplicationContext()
    private val cm = context.getSystemService(ConnectivityManager::class.java)

    @Test
    fun noActiveNetworkIsUnavailable() {
        shadowOf(cm).setActiveNetworkInfo(null)
        assertFalse(NetworkUtils.isNetworkAvailable(context))
    }

    @Test
    fun activeWifiNetworkIsAvailable() {
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        // Attaches the Wi-Fi capabilities to whichever network is currently active.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        assertTrue(NetworkUtils.isNetworkAvailable(context))
    }
}
