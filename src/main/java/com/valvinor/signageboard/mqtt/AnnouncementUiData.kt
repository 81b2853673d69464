package com.valvinor.signageboard.mqtt

/**
 * UI data for the currently shown announcement.
 */
data class AnnouncementUiData(
    val id: String?,
    val format: String,
    val message: String,
    val imageUrl: String?,
    val direction: String?
)
