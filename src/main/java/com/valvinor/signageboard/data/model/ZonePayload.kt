/*
 * Gson-mapped pairing of a zone identifier with its list of play items.
 */
package com.valvinor.signageboard.data.model

import com.google.gson.annotations.SerializedName

data class ZonePayload(
    @SerializedName("zoneId") val zoneId: String,
    @SerializedName("items")  val items: List<PlayItem>,
)
