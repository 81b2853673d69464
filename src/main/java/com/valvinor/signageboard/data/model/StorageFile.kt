/*
 * Describes one stored file by name and size; type defaults to "file" and playlistId to
 * "Uncategorized".
 */
package com.valvinor.signageboard.data.model

data class StorageFile(
    val fileName: String,
    val name: String,
    val size: Long,
    val type: String = "file",
    val playlistId: String = "Uncategorized"
)
