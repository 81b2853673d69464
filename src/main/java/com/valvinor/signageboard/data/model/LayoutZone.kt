/*
 * Gson-mapped layout zone with an integer sort order, width and height as whole-number percents,
 * and integer x and y positions.
 */
package com.valvinor.signageboard.data.model

import com.google.gson.annotations.SerializedName

data class LayoutZone(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String,
    @SerializedName("sortOrder") val sortOrder: Int,
    @SerializedName("widthPercent") val widthPercent: Int,
    @SerializedName("heightPercent") val heightPercent: Int,
    @SerializedName("x") val x: Int,
    @SerializedName("y") val y: Int
)
