package com.valvinor.signageboard.ui.hoteltv

import com.valvinor.signageboard.data.model.ChannelGroup
import com.valvinor.signageboard.data.model.ChannelGroupChannel

/**
 * Maps [ChannelGroup] results into [ChannelGuideUiState] for the Hotel TV UI.
 */
internal fun buildUiState(groups: List<ChannelGroup>): ChannelGuideUiState {
    // Categories keep the order of the groups; an empty groups list gives no categories and no
    // channels.
    val categories = groups.map { group ->
        HotelTvGuideCategory(id = group.groupId, label = group.groupName)
    }
    var gradientKey = 0
    // gradientKey runs across all groups, not per group, so the first channel gets 1 and each
    // later channel gets the next number; this matches the 1-based key expected by
    // hotelTvGradient.
    val channels = groups.flatMap { group ->
        group.channels.map { ch ->
            gradientKey++
            ch.toHotelTvChannel(group = group, gradientKey = gradientKey)
        }
    }
    return ChannelGuideUiState(categories = categories, channels = channels)
}

private fun ChannelGroupChannel.toHotelTvChannel(
    group: ChannelGroup,
    gradientKey: Int,
): HotelTvChannel = HotelTvChannel(
    channelId = channelId,
    number = chno.toString(),
    name = name,
    category = group.groupId,
    groupName = group.groupName,
    logo = logo.ifBlank { channelInitials(name) },
    thumbnail = thumbnail,
    type = type,
    description = description,
    gradientKey = gradientKey,
    playbackUrl = url,
)

/** Derives two-letter initials from a channel name for use as fallback logo text.
 * Splits on spaces, underscores and hyphens so names like "Disney_Channel" → "DC".
 */
private fun channelInitials(name: String): String {
    // Splitting on single spaces leaves empty pieces for repeated separators, which the filter
    // removes.
    val words = name.replace('_', ' ').replace('-', ' ').trim().split(" ")
        .filter { it.isNotBlank() }
    return when {
        // Takes the first letter of the first two words only, so "Disney Channel Kids" gives "DC".
        words.size >= 2 -> "${words[0].take(1)}${words[1].take(1)}".uppercase()
        // A single word gives its first two characters, or one character if the word is that
        // short.
        words.size == 1 -> words[0].take(2).uppercase()
        else            -> "?"
    }
}
