/*
 * Keeps the last known list of channel groups as a single Gson JSON string in private preferences.
 * saveGroups replaces the whole list, groups parses it back, and clear empties the file.
 */
package com.valvinor.signageboard.data

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valvinor.signageboard.data.model.ChannelGroup
import dagger.hilt.android.qualifiers.ApplicationContext
import jakarta.inject.Inject

class ChannelGroupsCache @Inject constructor(
    @ApplicationContext context: Context
) {
    private val prefs = context.getSharedPreferences("channel_groups_cache", Context.MODE_PRIVATE)
    private val gson = Gson()

    fun saveGroups(groups: List<ChannelGroup>) {
        val json = gson.toJson(groups)
        // apply writes to disk in the background, but the in-memory value updates at once, so
        // groups sees the new list right away.
        prefs.edit().putString(KEY_GROUPS, json).apply()
    }

    /**
     * Returns null both when nothing was saved and when the JSON cannot be parsed.
     */
    val groups: List<ChannelGroup>? get() {
        val json = prefs.getString(KEY_GROUPS, null) ?: return null
        return try {
            // The TypeToken keeps the element type, so Gson builds ChannelGroup objects rather
            // than maps.
            val type = object : TypeToken<List<ChannelGroup>>() {}.type
            gson.fromJson<List<ChannelGroup>>(json, type)
        } catch (e: Exception) {
            null
        }
    }

    fun clear() {
        prefs.edit().clear().apply()
    }

    companion object {
        private const val KEY_GROUPS = "channel_groups_json"
    }
}
