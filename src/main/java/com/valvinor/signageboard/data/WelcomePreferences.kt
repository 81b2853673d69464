/*
 * Records whether the welcome screen was shown and the user's permission choice in private
 * preferences, with every flag defaulting to false. savePermissionChoice writes the choice-made
 * flag and the allowed value together. That pairing lets hasUserMadeChoice tell "denied" apart
 * from "never asked", since isPermissionAllowed is false in both cases.
 */
package com.valvinor.signageboard.data

import android.content.Context
import android.content.SharedPreferences
import dagger.hilt.android.qualifiers.ApplicationContext
import jakarta.inject.Inject

class WelcomePreferences @Inject constructor(
    @ApplicationContext context: Context
) {
    private val prefs: SharedPreferences = context.getSharedPreferences("welcome_prefs", Context.MODE_PRIVATE)
    
    companion object {
        private const val KEY_WELCOME_SHOWN = "welcome_shown"
        private const val KEY_PERMISSION_CHOICE_MADE = "permission_choice_made"
        private const val KEY_PERMISSION_ALLOWED = "permission_allowed"
    }
    
    fun isWelcomeShown(): Boolean {
        return prefs.getBoolean(KEY_WELCOME_SHOWN, false)
    }
    
    fun setWelcomeShown() {
        prefs.edit().putBoolean(KEY_WELCOME_SHOWN, true).apply()
    }
    
    fun hasUserMadeChoice(): Boolean {
        return prefs.getBoolean(KEY_PERMISSION_CHOICE_MADE, false)
    }
    
    fun savePermissionChoice(allowed: Boolean) {
        prefs.edit()
            .putBoolean(KEY_PERMISSION_CHOICE_MADE, true)
            .putBoolean(KEY_PERMISSION_ALLOWED, allowed)
            .apply()
    }
    
    fun isPermissionAllowed(): Boolean {
        // Also false before any choice is saved, so check hasUserMadeChoice first.
        return prefs.getBoolean(KEY_PERMISSION_ALLOWED, false)
    }
    
    fun clear() {
        // Resets all three flags at once, so the welcome and permission steps read as not yet
        // done.
        prefs.edit().clear().apply()
    }
}
