/*
 * Immutable MQTT state holder that reports DISCONNECTED until a copy sets another status.
 */
package com.valvinor.signageboard.mqtt

data class MqttState(
    val connectionStatus: ConnectionStatus = ConnectionStatus.DISCONNECTED,
)
