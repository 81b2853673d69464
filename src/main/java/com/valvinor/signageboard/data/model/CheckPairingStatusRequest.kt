/*
 * Request body that carries the device id to the heartbeat call.
 */
package com.valvinor.signageboard.data.model

data class CheckPairingStatusRequest(
    val deviceId: String
)
