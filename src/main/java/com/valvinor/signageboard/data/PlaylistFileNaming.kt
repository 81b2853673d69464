package com.valvinor.signageboard.data

/** File names of the form `basename_suffix.ext`, built from the last path segment of a storage key. */
object PlaylistFileNaming {

    /**
     * For example "media/clip.mp4" with "v2" gives "clip_v2.mp4", "clip" gives "clip_v2", and
     * "a.tar.gz" gives "a.tar_v2.gz".
     */
    fun plainFile(storageKey: String, suffix: String): String {
        val nameRaw = storageKey.substringAfterLast('/')
        val extension = nameRaw.substringAfterLast('.', "")
        val baseName = if (extension.isNotEmpty()) {
            nameRaw.substringBeforeLast('.')
        } else {
            nameRaw
        }
        return if (extension.isNotEmpty()) {
            "${baseName}_${suffix}.${extension}"
        } else {
            "${baseName}_${suffix}"
        }
    }
}
