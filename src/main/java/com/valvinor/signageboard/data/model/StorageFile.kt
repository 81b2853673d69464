package com.valvinor.signageboard.data.model

// 1. Storage Data Models
data class StorageFile(
    val fileName: String,
    val name: String,
    val size: Long,
    val type: String = "file",
    val playlistId: String = "Uncategorized"
)
