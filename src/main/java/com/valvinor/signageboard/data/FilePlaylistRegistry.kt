/*
 * Keeps, in private shared preferences, a JSON list that maps downloaded file names to playlist
 * labels, so the mapping survives restarts. recordAll reads the stored list, adds or overwrites
 * entries for the given names, and writes the whole list back. getAll decodes that list, and clear
 * wipes the preferences file.
 */
package com.valvinor.signageboard.data

import android.content.Context
import androidx.core.content.edit
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import dagger.hilt.android.qualifiers.ApplicationContext
import jakarta.inject.Inject
import jakarta.inject.Singleton

/**
 * Remembers which playlist label each downloaded file belongs to across restarts.
 */
@Singleton
class FilePlaylistRegistry @Inject constructor(
    @ApplicationContext context: Context,
) {
    private val prefs = context.getSharedPreferences(
        "file_playlist_registry",
        Context.MODE_PRIVATE,
    )
    private val gson = Gson()

    fun recordAll(fileNames: List<String>, playlistLabel: String) {
        if (fileNames.isEmpty()) return
        // Keyed by file name, so recording a name again replaces its label instead of adding a
        // second entry.
        val entries = getAll().associateBy { it.fileName }.toMutableMap()
        fileNames.forEach { fileName ->
            entries[fileName] = FilePlaylistEntry(
                fileName = fileName,
                playlistLabel = playlistLabel,
            )
        }
        prefs.edit {
            putString(KEY_ENTRIES, gson.toJson(entries.values.toList()))
        }
    }

    fun getAll(): List<FilePlaylistEntry> {
        // Nothing stored yet yields an empty list.
        val raw = prefs.getString(KEY_ENTRIES, null) ?: return emptyList()
        return try {
            val type = object : TypeToken<List<FilePlaylistEntry>>() {}.type
            gson.fromJson<List<FilePlaylistEntry>>(raw, type)!!
        } catch (_: Exception) {
            emptyList()
        }
    }

    fun clear() {
        // Removes every key in this preferences file, not just the entries list.
        prefs.edit { clear() }
    }

    companion object {
        private const val KEY_ENTRIES = "entries"
    }
}
