/*
 * Pairs a downloaded file name with its playlist label.
 */
package com.valvinor.signageboard.data

data class FilePlaylistEntry(
    val fileName: String,
    val playlistLabel: String,
)
