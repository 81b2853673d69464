/*
 * Holds one slide's media id, order, image key, image URL and Float duration in seconds as a value
 * compared field by field.
 */
package com.valvinor.signageboard.data.model

data class Slide(
    val mediaId: Int,
    val order: Int,
    val imageKey: String,
    val durationSec: Float,
    val imageUrl: String
)
