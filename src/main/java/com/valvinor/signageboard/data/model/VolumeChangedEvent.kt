/*
 * Carries a volume level, tagged by default with the VOLUME_CHANGED event name.
 */
package com.valvinor.signageboard.data.model

data class VolumeChangedEvent(
    val event: String = "VOLUME_CHANGED",
    val level: Int,
)
