/*
 * Keeps an index of cached image entries, each with a file name, cache key and size, as a JSON
 * list in private preferences. Both trackImage and removeImage read the whole list, edit a map
 * keyed by fileName, and write the full list back.
 */
package com.valvinor.signageboard.data

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valvinor.signageboard.data.model.CachedImageEntry
import dagger.hilt.android.qualifiers.ApplicationContext
import jakarta.inject.Inject
import jakarta.inject.Singleton

@Singleton
class CoilCachePreferences @Inject constructor(
    @ApplicationContext context: Context
) {
    private val prefs = context.getSharedPreferences("coil_cache_prefs", Context.MODE_PRIVATE)
    private val gson = Gson()

    fun trackImage(fileName: String, cacheKey: String, size: Long) {
        // Keying by fileName makes each file appear at most once. Tracking "a.png" with size 10
        // and then size 20 leaves a single entry with size 20.
        val entries = getCachedImages().associateBy { it.fileName }.toMutableMap()
        entries[fileName] = CachedImageEntry(fileName, cacheKey, size)
        prefs.edit()
            .putString(KEY_CACHED_IMAGES, gson.toJson(entries.values.toList()))
            .apply()
    }

    fun getCachedImages(): List<CachedImageEntry> {
        val json = prefs.getString(KEY_CACHED_IMAGES, null) ?: return emptyList()
        return try {
            val type = object : TypeToken<List<CachedImageEntry>>() {}.type
            // Gson returns null for the JSON text "null", which is why emptyList is the fallback.
            gson.fromJson<List<CachedImageEntry>>(json, type) ?: emptyList()
        } catch (e: Exception) {
            emptyList()
        }
    }

    fun removeImage(fileName: String): CachedImageEntry? {
        val entries = getCachedImages().associateBy { it.fileName }.toMutableMap()
        // For an unknown fileName, the stored list is left unchanged.
        val removed = entries.remove(fileName) ?: return null
        prefs.edit()
            .putString(KEY_CACHED_IMAGES, gson.toJson(entries.values.toList()))
            .apply()
        return removed
    }

    fun clear() {
        // Clears only this preferences file and does nothing to any image data.
        prefs.edit().clear().apply()
    }

    companion object {
        private const val KEY_CACHED_IMAGES = "cached_images"
    }
}
