/*
 * Uses the URL string itself as the preference key. register overwrites any earlier name for the
 * same URL, and lookup returns null for a URL never registered.
 */
package com.valvinor.signageboard.data

import android.content.Context
import androidx.core.content.edit
import dagger.hilt.android.qualifiers.ApplicationContext
import jakarta.inject.Inject
import jakarta.inject.Singleton

/**
 * Stores a file name per URL in shared preferences.
 */
@Singleton
class UrlFileNameRegistry @Inject constructor(
    @ApplicationContext context: Context
) {
    private val prefs = context.getSharedPreferences("url_file_name_registry", Context.MODE_PRIVATE)

    fun register(url: String, fileName: String) {
        prefs.edit { putString(url, fileName) }
    }

    fun lookup(url: String): String? = prefs.getString(url, null)
}
