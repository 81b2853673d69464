/*
 * Checks the download summary that DownloadProgressReporter publishes over MQTT. A separate MQTT 5
 * client subscribes to the device's download report topic on the embedded Broker. The app's
 * MqttManager then connects with saved device and config preferences. The reporter records a queue
 * of four files in which one completes and one fails, and the test reads summaries until one shows
 * the failure, then checks its counts.
 */
package com.valvinor.signageboard.data

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.hivemq.client.mqtt.MqttClient
import com.hivemq.client.mqtt.datatypes.MqttQos
import com.valvinor.signageboard.mqtt.MqttManager
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.Broker

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DownloadProgressReporterTest {
    private val context: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun downloadReportSummaryCarriesTheQueue() {
        RemoteConfigPreferences(context).saveConfig("http://127.0.0.1:1", Broker.mqttUri)
        val devicePreferences = DevicePreferences(context).apply { saveDevice("dev-1", "Lobby", "token") }
        val reports = LinkedBlockingQueue<JsonObject>()
        val watcher = MqttClient.builder().useMqttVersion5().serverHost("127.0.0.1").serverPort(Broker.tcpPort)
            .simpleAuth().username(Broker.USER).password(Broker.PASSWORD.toByteArray()).applySimpleAuth().buildAsync()
        // The watcher connects and subscribes before the reporter runs, each step waited on for up
        // to 10 s, so it is listening before any report is published.
        watcher.connect().get(10, TimeUnit.SECONDS)
        watcher.subscribeWith().topicFilter("tellyboard/devices/dev-1/report/download").qos(MqttQos.AT_LEAST_ONCE)
            .callback { reports.add(JsonParser.parseString(it.payloadAsBytes.decodeToString()).asJsonObject) }
            .send().get(10, TimeUnit.SECONDS)
        val mqttManager = MqttManager(devicePreferences, RemoteConfigPreferences(context)).apply { connect() }
        val deadline = System.currentTimeMillis() + 20_000
        // Waits up to 20 s in 50 ms steps. If the manager never connects, the loop just ends and
        // the missing summary fails the test.
        while (!mqttManager.isConnected() && System.currentTimeMillis() < deadline) Thread.sleep(50)

        val reporter = DownloadProgressReporter(mqttManager, devicePreferences, UrlFileNameRegistry(context))
        // startQueue returns a generation that each later call passes back, tying these file
        // events to this queue.
        val generation = reporter.startQueue(4)
        reporter.beginFile(generation, "a.jpg")
        reporter.completeFile(generation, "a.jpg", success = true)
        reporter.completeFile(generation, "b.pdf", success = false)

        var summary: JsonObject? = null
        while (summary?.get("failed")?.asInt != 1) {
            // Several summaries may arrive. The loop skips them until failed reaches 1, and the
            // elvis break stops on 10 s of silence or a report without a summary, leaving summary
            // null or holding the last one read.
            summary = reports.poll(10, TimeUnit.SECONDS)?.getAsJsonObject("summary") ?: break
        }
        assertNotNull(summary)
        assertEquals(4, summary!!.get("totalFiles").asInt)
        assertEquals(1, summary.get("completed").asInt)
        assertEquals(2, summary.get("queueRemaining").asInt)
        // averageProgress 25 equals 100 / 4: one fully completed file out of totalFiles 4.
        assertEquals(25, summary.get("averageProgress").asInt)
        // No bytes were really transferred, so both remaining bytes and current speed are 0.
        assertEquals(0L, summary.get("exactRemainingBytes").asLong)
        assertEquals(0L, summary.get("currentSpeedBps").asLong)
        watcher.disconnect()
        mqttManager.disconnect()
    }
}
