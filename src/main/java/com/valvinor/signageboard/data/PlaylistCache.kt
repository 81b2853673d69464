/*
 * Keeps the most recent PlayPayload as Gson JSON in a private preferences file, along with the
 * wall-clock time it was saved. savePlaylist writes both keys in one asynchronous apply.
 * getLastPlaylist returns null when nothing is stored or the JSON no longer parses. hasCache
 * checks only that the key exists, so it can be true while getLastPlaylist returns null.
 */
package com.valvinor.signageboard.data

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.valvinor.signageboard.data.model.PlayPayload
import dagger.hilt.android.qualifiers.ApplicationContext
import jakarta.inject.Inject

class PlaylistCache @Inject constructor(
    @ApplicationContext context: Context
) {
    private val prefs: SharedPreferences = context.getSharedPreferences("playlist_cache", Context.MODE_PRIVATE)
    private val gson = Gson()
    
    companion object {
        private const val KEY_LAST_PLAYLIST = "last_playlist_json"
        private const val KEY_LAST_UPDATE = "last_update_timestamp"
    }
    
    fun savePlaylist(playPayload: PlayPayload) {
        val json = gson.toJson(playPayload)
        prefs.edit()
            .putString(KEY_LAST_PLAYLIST, json)
            .putLong(KEY_LAST_UPDATE, System.currentTimeMillis())
            .apply()
    }

    fun getLastPlaylist(): PlayPayload? {
        val json = prefs.getString(KEY_LAST_PLAYLIST, null) ?: return null
        return try {
            gson.fromJson(json, PlayPayload::class.java)
        } catch (e: Exception) {
            null
        }
    }
    
    fun hasCache(): Boolean {
        return prefs.contains(KEY_LAST_PLAYLIST)
    }
    
    fun getLastUpdateTime(): Long {
        // Returns 0 when no playlist has been saved or after clear.
        return prefs.getLong(KEY_LAST_UPDATE, 0)
    }
    
    fun clear() {
        // Removes every key in this preferences file, both the playlist and its timestamp.
        prefs.edit().clear().apply()
    }
}
