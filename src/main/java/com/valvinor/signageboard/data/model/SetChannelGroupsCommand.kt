package com.valvinor.signageboard.data.model

import com.google.gson.annotations.SerializedName

/**
 * Model nhận lệnh cập nhật channel groups
 */
data class SetChannelGroupsCommand(
    @SerializedName("command")
    val command: String,
    
    @SerializedName("groups")
    val groups: List<ChannelGroup>
)
