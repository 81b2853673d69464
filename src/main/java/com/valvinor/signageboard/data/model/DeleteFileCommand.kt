/*
 * Pairs a command string with a single file name, serialized by Gson under the keys "command" and
 * "fileName".
 */
package com.valvinor.signageboard.data.model

import com.google.gson.annotations.SerializedName

data class DeleteFileCommand(
    @SerializedName("command")
    val command: String,
    @SerializedName("fileName")
    val fileName: String
)
