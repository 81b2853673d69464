/*
 * Closed set of MQTT event kinds, each holding its raw string payload, so a when over them can be
 * exhaustive.
 */
package com.valvinor.signageboard.mqtt

sealed class MqttEvent {
    data class Play(val payload: String) : MqttEvent()
    data class PlayerCommand(val payload: String) : MqttEvent()
    data class Power(val payload: String) : MqttEvent()
    data class Volume(val payload: String) : MqttEvent()
    data class DeviceInfoRequest(val payload: String) : MqttEvent()

}
