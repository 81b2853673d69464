package com.valvinor.signageboard.data.model

// 3. SlideShow Data Models
data class Slide(
    val mediaId: Int,
    val order: Int,
    val imageKey: String,
    val durationSec: Float,
    val imageUrl: String
)
