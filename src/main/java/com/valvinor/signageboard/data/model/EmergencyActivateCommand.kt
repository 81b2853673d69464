/*
 * Gson-mapped emergency activation message: only command is required, while id, title and body
 * default to null.
 */
package com.valvinor.signageboard.data.model

import com.google.gson.annotations.SerializedName

data class EmergencyActivateCommand(
    @SerializedName("command") val command: String,
    @SerializedName("id") val id: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("body") val body: String? = null
)
