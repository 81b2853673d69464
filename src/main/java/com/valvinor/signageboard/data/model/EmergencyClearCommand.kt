/*
 * Gson-mapped clear message with a required command string and an optional id.
 */
package com.valvinor.signageboard.data.model

import com.google.gson.annotations.SerializedName

data class EmergencyClearCommand(
    @SerializedName("command") val command: String,
    @SerializedName("id") val id: String? = null
)
