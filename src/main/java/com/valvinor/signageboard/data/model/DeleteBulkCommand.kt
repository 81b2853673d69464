/*
 * Carries one command string with a list of file names, serialized by Gson under the keys
 * "command" and "files".
 */
package com.valvinor.signageboard.data.model

import com.google.gson.annotations.SerializedName

data class DeleteBulkCommand(
    @SerializedName("command")
    val command: String,
    @SerializedName("files")
    val files: List<String>
)
