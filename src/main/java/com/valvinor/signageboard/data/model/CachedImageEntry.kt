package com.valvinor.signageboard.data.model

/**
 * Represents a single cached image file.
 *
 * @param fileName Local filename of the cached file.
 * @param cacheKey Key identifying the cached image.
 * @param size File size.
 */
data class CachedImageEntry(
    val fileName: String,
    val cacheKey: String,
    val size: Long
)
