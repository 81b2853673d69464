/*
 * Checks that RemoteConfigManager fetches the remote config from BackendStandIn once, stores its
 * core API URL and MQTT URI in remote_config_prefs, and skips the request on a second call.
 * pointConfigHostAt directs the config lookup at the backend while the property is built.
 */
package com.valvinor.signageboard.data

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.BackendStandIn
import standin.pointConfigHostAt

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RemoteConfigManagerTest {
    private val context: Application = ApplicationProvider.getApplicationContext()
    private val backend = BackendStandIn(mqttUri = "wss://127.0.0.1:8884/mqtt").also { pointConfigHostAt(it) }

    @After
    fun stop() = backend.close()

    @Test
    fun fetchesTheConfigOnceAndStoresIt() = runBlocking {
        RemoteConfigManager(RemoteConfigPreferences(context)).ensureLoaded()

        val stored = context.getSharedPreferences("remote_config_prefs", Context.MODE_PRIVATE)
        assertEquals(backend.baseUrl, stored.getString("core_api_url", null))
        assertEquals("wss://127.0.0.1:8884/mqtt", stored.getString("mqtt_uri", null))

        // A fresh manager over the same stored preferences still makes no request, so the loaded
        // state comes from storage. A single "/config" entry in backend.requests confirms it.
        RemoteConfigManager(RemoteConfigPreferences(context)).ensureLoaded()
        assertEquals(listOf("/config"), backend.requests)
    }
}
