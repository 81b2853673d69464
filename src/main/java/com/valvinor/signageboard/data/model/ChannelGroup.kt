/*
 * Gson model of a named channel group and the channels it holds.
 */
package com.valvinor.signageboard.data.model

import com.google.gson.annotations.SerializedName

data class ChannelGroup(
    @SerializedName("groupId") val groupId: String,
    @SerializedName("groupName") val groupName: String,
    @SerializedName("channels") val channels: List<ChannelGroupChannel>
)
