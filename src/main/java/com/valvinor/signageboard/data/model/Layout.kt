/*
 * Gson-mapped layout with id, name and orientation strings plus the list of zones it contains.
 */
package com.valvinor.signageboard.data.model

import com.google.gson.annotations.SerializedName

data class Layout(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String,
    @SerializedName("orientation") val orientation: String,
    @SerializedName("zones") val zones: List<LayoutZone>
)
