package com.valvinor.signageboard.data

/**
 * Generates a local filename for a CDN resource from its URL.
 * Strips the base CDN URL prefix and replaces `/` with `_`.
 *
 * Examples:
 *   "https://cdn.proxy.example/store/content/sampleUhd/video/UHD.mp4"
 *     -> "sampleUhd_video_UHD.mp4"
 *   "https://cdn.proxy.example/store/content/sampleFhd/image/FHD1.png"
 *     -> "sampleFhd_image_FHD1.png"
 */
object CdnFileNaming {
    fun fromUrl(url: String): String {
        return url.removePrefix("https://cdn.proxy.example/store/content")
            .trimStart('/')
            .replace("/", "_")
    }
}
