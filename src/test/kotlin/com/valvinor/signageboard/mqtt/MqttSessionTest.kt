/*
 * Runs the app's MqttManager as a paired device against the embedded Broker over TLS WebSocket. An
 * operator MQTT 5 client on plain TCP records every message under the device's topic tree into
 * seen. Each test instance gets a random device id, which keeps its topics apart from other
 * devices on the broker. awaitMessage polls seen for a topic and payload. The tests check the
 * online status and heartbeat, incoming commands as MqttEvent values, a single client after
 * reconnecting, log forwarding, and the HTTP heartbeat clearing a device the backend no longer
 * knows.
 */
package com.valvinor.signageboard.mqtt

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.hivemq.client.mqtt.MqttClient
import com.valvinor.signageboard.data.DevicePreferences
import com.valvinor.signageboard.data.HeartbeatManager
import com.valvinor.signageboard.data.RemoteConfigPreferences
import com.valvinor.signageboard.data.repository.DeviceRepository
import com.valvinor.signageboard.di.NetworkModule
import com.valvinor.signageboard.utils.Logger
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.BackendStandIn
import standin.Broker
import java.time.Instant
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/** A paired device against the embedded broker (TLS WebSocket) and the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MqttSessionTest {
    private val context: Application = ApplicationProvider.getApplicationContext()
    private val device = "device-" + UUID.randomUUID()
    private val base = "tellyboard/devices/$device"
    private val backend = BackendStandIn(mqttUri = Broker.mqttUri)
    /**
     * Properties initialise in declaration order, so the device and config are saved before
     * manager is built, and MqttManager starts as a paired device.
     */
    private val devicePreferences = DevicePreferences(context).apply { saveDevice(device, "Lobby", "token-1", "tellyboard") }
    private val remoteConfig = RemoteConfigPreferences(context).apply { saveConfig(backend.baseUrl, Broker.mqttUri) }
    private val manager = MqttManager(devicePreferences, remoteConfig)

    /** The operator's side: a plain TCP client seeing everything under the device's topic. */
    private val seen = CopyOnWriteArrayList<Pair<String, String>>()
    /**
     * Connects and subscribes while the test instance is constructed, so the subscription is live
     * before any test connects the manager and nothing the manager publishes is missed.
     */
    private val operator = MqttClient.builder().useMqttVersion5().identifier("operator-$device")
        .serverHost("127.0.0.1").serverPort(Broker.tcpPort)
        .simpleAuth().username(Broker.USER).password(Broker.PASSWORD.toByteArray()).applySimpleAuth()
        .buildBlocking().apply {
            connect()
            // "$base/#" matches every topic below the device's base, such as status, heartbeat and
            // logs/realtime.
            toAsync().subscribeWith().topicFilter("$base/#").callback {
                seen.add(it.topic.toString() to it.payloadAsBytes.decodeToString())
            }.send().get(10, TimeUnit.SECONDS)
        }

    @After
    fun stop() {
        manager.disconnect()
        operator.disconnect()
        backend.close()
    }

    /**
     * Polls every 100 ms for up to 20 s and returns the first matching payload in arrival order. A
     * topic that never matches ends in an AssertionError naming it.
     */
    private fun awaitMessage(topic: String, match: (String) -> Boolean = { true }): String {
        val deadline = Instant.now().plusSeconds(20)
        while (Instant.now() < deadline) {
            seen.firstOrNull { (t, payload) -> t == topic && match(payload) }?.let { return it.second }
            Thread.sleep(100)
        }
        throw AssertionError("nothing on $topic")
    }

    @Test
    fun connectsSubscribesAnnouncesAndReceivesCommands() = runBlocking {
        // UNDISPATCHED runs the collector on this thread until first suspends, so collection of
        // events is already in place before connect.
        val event = async(Dispatchers.IO, CoroutineStart.UNDISPATCHED) { manager.events.first() }
        manager.connect()

        assertEquals("online", awaitMessage("$base/status"))
        assertTrue(awaitMessage("$base/heartbeat").contains("\"clientId\":\"$device\""))
        operator.publishWith().topic("$base/volume").payload("35".toByteArray()).send()
        // The payload "35" must arrive unchanged as MqttEvent.Volume("35"), within 10 s.
        assertEquals(MqttEvent.Volume("35"), withTimeout(10_000) { event.await() })
    }

    @Test
    fun connectingAgainLeavesOneClientOnTheBroker() {
        manager.connect()
        awaitMessage("$base/status")
        manager.connect()
        // The old client, left running, would take the session back and forth with the new one,
        // each reconnect announcing online again.
        Thread.sleep(8_000)
        // Two is one online message per connect call. The 8 s pause gives any repeated
        // announcements time to show up in seen.
        assertEquals(2, seen.count { it == "$base/status" to "online" })
    }

    @Test
    fun logLinesGoOutOnLogsRealtimeOnceConnected() {
        // Hands Logger a publish function, a connection check and the device id, each read through
        // a lambda at the time of use.
        Logger.attachMqttLogging({ topic, payload -> manager.publish(topic, payload) }, manager::isConnected, { devicePreferences.deviceId })
        repeat(300) { Logger.d("buffered before connecting $it") } // as the HTTP log of pairing leaves them
        // awaitMessage matches by content, so the later line is found however many buffered lines
        // arrive before it.
        manager.connect()
        awaitMessage("$base/status")

        Logger.i("remote log line $device")
        // Forwarded lines are JSON that carry a level field, "info" for Logger.i.
        assertTrue(awaitMessage("$base/logs/realtime") { "remote log line $device" in it }.contains("\"level\":\"info\""))
    }

    @Test
    fun heartbeatClearsADeviceTheBackendNoLongerKnows() {
        // Builds the device API through NetworkModule's provide functions, chaining logging
        // interceptor, OkHttp client and Retrofit, with remoteConfig pointing them at the backend.
        val api = NetworkModule.provideDeviceApi(NetworkModule.provideRetrofit(
            NetworkModule.provideOkHttpClient(NetworkModule.provideLoggingInterceptor(), remoteConfig)))
        val heartbeat = HeartbeatManager(DeviceRepository(api, devicePreferences), manager)
        val thrown = CopyOnWriteArrayList<Throwable>()
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        // Replaces the default uncaught-exception handler to collect throws from background
        // threads, which would otherwise not fail the test. The finally block restores the old
        // handler.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> thrown.add(e) }
        try {
            manager.connect()
            awaitMessage("$base/status")
            // Taken right after the first status message: 33 s covers the next MQTT heartbeat 30 s
            // on, plus 3 s of slack.
            val nextMqttHeartbeat = Instant.now().plusSeconds(33)

            heartbeat.start()
            val prefs = context.getSharedPreferences("device_prefs", Context.MODE_PRIVATE)
            val deadline = Instant.now().plusSeconds(20)
            // Polls every 100 ms for up to 20 s until the heartbeat response has cleared
            // device_id.
            while (prefs.getString("device_id", null) != null && Instant.now() < deadline) Thread.sleep(100)
            heartbeat.stop()
            assertNull(prefs.getString("device_id", null))
            // Only the public heartbeat was requested, and only once.
            assertEquals(listOf("/api/v1/devices/heartbeat-public"), backend.requests)

            // The connection stays up; its next MQTT heartbeat, 30 s on, must not throw for the cleared id.
            while (thrown.isEmpty() && Instant.now() < nextMqttHeartbeat) Thread.sleep(100)
            // An empty list means no thread threw between the clear and the next heartbeat time.
            assertEquals(listOf<Throwable>(), thrown)
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
    }
}
