/*
 * Persists an optional download limit in Mb/s; a missing key means no limit is set.
 */
package com.valvinor.signageboard.data

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import jakarta.inject.Inject
import jakarta.inject.Singleton

@Singleton
class BandwidthLimitPreferences @Inject constructor(
    @ApplicationContext context: Context
) {
    private val prefs = context.getSharedPreferences("bandwidth_limit_prefs", Context.MODE_PRIVATE)

    fun setLimitMbps(limitMbps: Double?) {
        prefs.edit().apply {
            // Null, zero or negative input removes the key, so getLimitMbps then returns null.
            if (limitMbps == null || limitMbps <= 0) {
                remove(KEY_LIMIT_MBPS)
            } else {
                // Stored as Float, so 2.5 reads back exactly but 0.1 reads back as about
                // 0.10000000149.
                putFloat(KEY_LIMIT_MBPS, limitMbps.toFloat())
            }
        }.apply()
    }

    fun getLimitMbps(): Double? {
        // The contains check is needed because the 0f default from getFloat could not be told
        // apart from a stored value.
        if (!prefs.contains(KEY_LIMIT_MBPS)) return null
        return prefs.getFloat(KEY_LIMIT_MBPS, 0f).toDouble()
    }

    companion object {
        private const val KEY_LIMIT_MBPS = "limit_mbps"
    }
}
