/*
 * Keeps one MQTT 5 client for the device over secure WebSockets, with the broker resolved from
 * stored remote config, connection status exposed as a StateFlow and incoming commands as a
 * SharedFlow of events. connect() builds and starts the client. Its connected and disconnected
 * listeners and its connect result all feed updateConnectionStatus. On entering CONNECTED that
 * method starts the heartbeat loop, subscribes to the device's command topic filter, flushes
 * pending logs and announces online; on DISCONNECTED or ERROR it stops the heartbeat and
 * unsubscribes. subscribe, publish and unsubscribe fail at once through onFailure until connect()
 * has built a client.
 */
package com.valvinor.signageboard.mqtt

import com.valvinor.signageboard.Constants
import com.valvinor.signageboard.data.DevicePreferences
import com.valvinor.signageboard.data.RemoteConfigPreferences
import com.valvinor.signageboard.utils.Logger
import com.hivemq.client.mqtt.MqttClient
import com.hivemq.client.mqtt.datatypes.MqttQos
import com.hivemq.client.mqtt.lifecycle.MqttDisconnectSource
import com.hivemq.client.mqtt.mqtt5.Mqtt5AsyncClient
import jakarta.inject.Inject
import jakarta.inject.Singleton
import java.net.URI
import java.time.Instant
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

@Singleton
class MqttManager @Inject constructor(
    private val devicePreferences: DevicePreferences,
    private val remoteConfigPreferences: RemoteConfigPreferences
) {

    /**
     * SupervisorJob keeps one failed coroutine, such as an event emit or the heartbeat loop, from
     * cancelling the others that share this scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * A view of IO with parallelism 1, so publish launches run one at a time in the order they
     * were submitted.
     */
    private val publishDispatcher = Dispatchers.IO.limitedParallelism(1)

    private val _state = MutableStateFlow(MqttState())
    val state: StateFlow<MqttState> = _state.asStateFlow()

    /**
     * No replay and no buffer: emit suspends until every current collector has taken the event,
     * and an event emitted while nothing collects is lost.
     */
    private val _events = MutableSharedFlow<MqttEvent>()
    val events: SharedFlow<MqttEvent> = _events.asSharedFlow()

    private var mqttClient: Mqtt5AsyncClient? = null
    private var heartbeatJob: Job? = null

    fun connect() {
        logConnectionStatusChange(_state.value.connectionStatus, ConnectionStatus.CONNECTING)
        // Replaces the whole state, so updateConnectionStatus next sees CONNECTING as the previous
        // status and the following CONNECTED runs the setup again.
        _state.value = MqttState(connectionStatus = ConnectionStatus.CONNECTING)
        scope.launch {
            try {
                val (mqttHost, mqttPort) = resolveMqttHostPort()

                // Each call to connect() builds a new client and overwrites the reference; the
                // previous client is disconnected first, so it does not reconnect under the same
                // identifier.
                mqttClient?.disconnect()
                // deviceId must not be null here, or the catch below reports ERROR.
                mqttClient = MqttClient.builder()
                    .identifier(devicePreferences.deviceId!!)
                    .serverHost(mqttHost)
                    .serverPort(mqttPort)
                    .useMqttVersion5()
                    .automaticReconnectWithDefaultConfig()
                    .addConnectedListener { context ->
                        Logger.i("mqtt connected listener fired")
                        // Also fires after each automatic reconnect; the previous status is then
                        // ERROR, so subscription, heartbeat and the online message are set up
                        // again.
                        updateConnectionStatus(ConnectionStatus.CONNECTED)
                    }
                    .addDisconnectedListener { context ->
                        Logger.w("mqtt disconnected listener fired, source=${context.source}", context.cause)
                        // A disconnect requested through this client's own disconnect() is not
                        // reported as ERROR.
                        if (context.source != MqttDisconnectSource.USER) {
                            updateConnectionStatus(ConnectionStatus.ERROR)
                        }
                    }
                    .simpleAuth()
                    .username("YOUR_MQTT_USERNAME")
                    .password("YOUR_MQTT_PASSWORD".toByteArray())
                    .applySimpleAuth()
                    .webSocketConfig()
                    .serverPath(Constants.MQTT.PATH)
                    .applyWebSocketConfig()
                    .sslWithDefaultConfig()
                    .buildAsync()

                // Both this completion and the connected listener can report CONNECTED; the
                // previous-status check in updateConnectionStatus lets only the first one run the
                // setup.
                mqttClient!!
                    .connectWith()
                    .send()
                    .whenComplete { connAck, throwable ->
                        if (throwable != null) {
                            updateConnectionStatus(ConnectionStatus.ERROR)
                            Logger.e("mqtt connection failed", throwable)
                        } else {
                            updateConnectionStatus(ConnectionStatus.CONNECTED)
                        }
                    }

            } catch (e: Exception) {
                updateConnectionStatus(ConnectionStatus.ERROR)
                Logger.e("mqtt connection failed", e)
            }
        }
    }

    fun subscribe(
        topic: String,
        qos: MqttQos = MqttQos.AT_LEAST_ONCE,
        onSuccess: (() -> Unit)? = null,
        onFailure: ((Throwable) -> Unit)? = null
    ) {
        // The field is read once, so the null check and the calls below use the same client even
        // if connect() replaces it meanwhile.
        val client = mqttClient
        if (client != null) {
            client
                .subscribeWith()
                .topicFilter(topic)
                .qos(qos)
                .callback { publish ->
                    val topic = publish.topic.toString()
                    val payload = publish.payloadAsBytes.decodeToString()
                    // Payloads on the realtime-logs topic are not passed to Logger.
                    if (!topic.endsWith(Constants.MQTT.TOPIC.LOGS_REALTIME)) {
                        Logger.i("topic: $topic || payload: $payload")
                    }
                    // Emitting in the scope keeps the client's callback thread from waiting on
                    // slow collectors.
                    scope.launch {
                        // Emit topic-specific events. Topics are namespaced:
                        // tellyboard/devices/{deviceId}/... — match by suffix.
                        when {
                            topic.endsWith(Constants.MQTT.TOPIC.PLAY) -> _events.emit(MqttEvent.Play(payload))
                            topic.endsWith(Constants.MQTT.TOPIC.VOLUME) -> _events.emit(MqttEvent.Volume(payload))
                            topic.endsWith(Constants.MQTT.TOPIC.PLAYER_COMMAND) -> _events.emit(MqttEvent.PlayerCommand(payload))
                            topic.endsWith(Constants.MQTT.TOPIC.POWER) -> _events.emit(MqttEvent.Power(payload))
                            topic.endsWith(Constants.MQTT.TOPIC.GET_DEVICE_INFO) -> _events.emit(MqttEvent.DeviceInfoRequest(payload))
                        }
                    }
                }
                .send()
                .whenComplete { _, throwable ->
                    if (throwable != null) {
                        onFailure?.invoke(throwable)
                    } else {
                        onSuccess?.invoke()
                    }
                }
        } else {
            // With no client yet, onFailure runs at once on the caller's thread.
            onFailure?.invoke(IllegalStateException("MQTT client not connected"))
        }
    }

    fun publish(
        topic: String,
        payload: ByteArray,
        qos: MqttQos = MqttQos.AT_LEAST_ONCE,
        retain: Boolean = false,
        onSuccess: (() -> Unit)? = null,
        onFailure: ((Throwable) -> Unit)? = null
    ) {
        val client = mqttClient
        if (client != null) {
            // send() waits while too many publishes are unacknowledged, and the acks come on the
            // client's event loop, where listeners and log lines also publish: so every publish is
            // sent from one queue of its own, in order.
            scope.launch(publishDispatcher) {
            // The callbacks run when the send future completes, on whatever thread completes it.
            client
                .publishWith()
                .topic(topic)
                .payload(payload)
                .qos(qos)
                .retain(retain)
                .send()
                .whenComplete { _, throwable ->
                    if (throwable != null) {
                        onFailure?.invoke(throwable)
                    } else {
                        onSuccess?.invoke()
                    }
                }
            }
        } else {
            onFailure?.invoke(IllegalStateException("MQTT client not connected"))
        }
    }

    fun unsubscribe(
        topic: String, onSuccess: (() -> Unit)? = null, onFailure: ((Throwable) -> Unit)? = null
    ) {
        val client = mqttClient
        if (client != null) {
            // The callbacks run when the unsubscribe future completes.
            client.unsubscribeWith().topicFilter(topic).send()
                .whenComplete { result, throwable ->
                    if (throwable != null) {
                        onFailure?.invoke(throwable)
                    } else {
                        onSuccess?.invoke()
                    }
                }
        } else {
            onFailure?.invoke(IllegalStateException("MQTT client not connected"))
        }
    }

    fun disconnect(onComplete: (() -> Unit)? = null) {
        val client = mqttClient
        if (client != null) {
            // Errors from the disconnect are ignored: onComplete runs and the status becomes
            // DISCONNECTED either way, which stops the heartbeat and unsubscribes. The client
            // reference is kept, so isConnected still reads its state.
            client.disconnect().whenComplete { _, _ ->
                onComplete?.invoke()
                updateConnectionStatus(ConnectionStatus.DISCONNECTED)
            }
        } else {
            onComplete?.invoke()
        }
    }

    fun isConnected(): Boolean {
        // False when connect() has never built a client.
        return mqttClient?.state?.isConnected ?: false
    }

    private fun startHeartbeat() {
        // Keeps a second loop from starting while one is still running.
        if (heartbeatJob?.isActive == true) return
        
        heartbeatJob = scope.launch {
            while (isActive) {
                // The first heartbeat goes out at once, then one every HEARTBEAT_RATE milliseconds
                // until the job is cancelled.
                sendHeartbeat()
                delay(Constants.MQTT.HEARTBEAT_RATE.toDuration(DurationUnit.MILLISECONDS))
            }
        }
    }

    private fun stopHeartbeat() {
        heartbeatJob?.cancel()
        // Cleared so that the next startHeartbeat launches a fresh loop.
        heartbeatJob = null
    }

    private fun sendHeartbeat() {
        val deviceId = devicePreferences.deviceId
        // The device id fills the format placeholder in BASE, and the heartbeat suffix is
        // appended.
        val heartbeatTopic = String.format(Constants.MQTT.TOPIC.BASE, deviceId) + Constants.MQTT.TOPIC.HEARTBEAT
        // With no device id there is no payload, so nothing is published.
        val payload = createHeartbeatPayload() ?: return
        publish(heartbeatTopic, payload)
    }

    private fun updateConnectionStatus(status: ConnectionStatus) {
        val deviceId = devicePreferences.deviceId
        val previousStatus = _state.value.connectionStatus
        logConnectionStatusChange(previousStatus, status)
        // copy keeps the state's other fields and changes only the status.
        _state.value = _state.value.copy(connectionStatus = status)

        val baseTopic = String.format(Constants.MQTT.TOPIC.BASE, deviceId)
        val cmdTopic = baseTopic + Constants.MQTT.TOPIC.ALL

        when (status) {
            ConnectionStatus.CONNECTED -> {
                // Duplicate CONNECTED reports, for example from the listener and from the connect
                // result, pass this check only once, so the subscription, heartbeat and online
                // message are not repeated.
                if (previousStatus != ConnectionStatus.CONNECTED) {
                    startHeartbeat()
                    subscribe(cmdTopic)
                    Logger.flushPendingMqttLogs()
                    // Announce online on the device's own status topic.
                    publish(baseTopic + Constants.MQTT.TOPIC.STATUS, "online".toByteArray())
                }
            }
            // Both leave the heartbeat stopped. The unsubscribe is attempted even when the
            // connection is already lost, and because no callback is passed, its failure goes
            // unseen.
            ConnectionStatus.DISCONNECTED,
            ConnectionStatus.ERROR -> {
                stopHeartbeat()
                unsubscribe(cmdTopic)
            }
            else -> {}
        }
    }

    private fun logConnectionStatusChange(
        previousStatus: ConnectionStatus?,
        newStatus: ConnectionStatus
    ) {
        // Reporting the same status twice logs nothing.
        if (previousStatus == newStatus) return
        Logger.i("mqtt connection status changed: $previousStatus -> $newStatus")
    }

    /**
     * Resolve the MQTT broker host + port from [RemoteConfigPreferences], falling back
     * to the default broker when no URI is stored or it cannot be parsed, so a
     * malformed remote hint doesn't brick the connection.
     */
    private fun resolveMqttHostPort(): Pair<String, Int> {
        val fallbackHost = "mqtt.broker.example"
        val fallbackPort = 443
        val remoteUriString = remoteConfigPreferences.mqttUri
        // With no stored URI, the fallback broker on port 443 is used.
        if (remoteUriString == null) {
            return fallbackHost to fallbackPort
        }
        return try {
            val parsed = URI(remoteUriString)
            // A URI with no host part falls back entirely; for example, broker:1883 parses as
            // scheme broker with no host.
            val host = parsed.host ?: return fallbackHost to fallbackPort
            val port = if (parsed.port != -1) parsed.port else fallbackPort
            host to port
        } catch (e: Exception) {
            Logger.w("Failed to parse stored mqttUri '$remoteUriString', falling back to default")
            fallbackHost to fallbackPort
        }
    }

    private fun createHeartbeatPayload(): ByteArray? {
        val timestamp = Instant.now().toString()
        // A device the backend forgot has no id left: it sends no heartbeat.
        val deviceId = devicePreferences.deviceId ?: return null
        // The timestamp is ISO-8601 in UTC from Instant.toString, and the JSON is assembled by
        // string interpolation.
        return """{"timestamp":"$timestamp","status":"alive","clientId":"$deviceId"}""".toByteArray()
    }
}
