package com.valvinor.signageboard.mqtt

/**
 * UI data for the active emergency alert.
 */
data class EmergencyUiData(
    val id: String?,
    val title: String,
    val body: String
)
