package com.valvinor.signageboard.ui.welcome

import androidx.lifecycle.ViewModel
import com.valvinor.signageboard.data.WelcomePreferences
import com.valvinor.signageboard.utils.Logger
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * ViewModel for managing welcome screen state and permission choice
 *
 * Responsibilities:
 * - Track whether welcome has been shown (via WelcomePreferences)
 * - Handle permission allowance and skipping
 * - Provide UI state for welcome dialog
 */
@HiltViewModel
class WelcomeViewModel @Inject constructor(
    private val welcomePreferences: WelcomePreferences
) : ViewModel() {

    /**
     * Starts false so observers never see the dialog flash before init reads the stored flag.
     */
    private val _shouldShowWelcome = MutableStateFlow(false)
    val shouldShowWelcome: StateFlow<Boolean> = _shouldShowWelcome.asStateFlow()

    init {
        checkIfShouldShowWelcome()
    }

    private fun checkIfShouldShowWelcome() {
        // Read synchronously in init, so the value is settled before any collector subscribes.
        val shouldShow = !welcomePreferences.isWelcomeShown()
        _shouldShowWelcome.value = shouldShow

        if (shouldShow) {
            Logger.i("Welcome screen should be shown")
        } else {
            Logger.i("Welcome screen already shown, skipping")
        }
    }

    /**
     * Called when the user allows the overlay permission
     */
    fun onPermissionAllowed() {
        Logger.i("User chose to allow overlay permission")

        // Mark welcome as shown and save permission choice
        welcomePreferences.setWelcomeShown()
        welcomePreferences.savePermissionChoice(true)
        // Hides the dialog in this session; the stored flag covers later launches.
        _shouldShowWelcome.value = false
    }

    /**
     * Called when the user skips the overlay permission
     */
    fun onPermissionSkipped() {
        Logger.i("User chose to skip overlay permission")

        // Mark welcome as shown and save permission choice
        welcomePreferences.setWelcomeShown()
        welcomePreferences.savePermissionChoice(false)
        _shouldShowWelcome.value = false
    }

    /**
     * Marks the welcome as shown when no choice was made,
     * treating this as denying permission
     */
    fun markWelcomeAsShownWithoutChoice() {
        // Only mark as shown if user hasn't already made a choice
        if (!welcomePreferences.hasUserMadeChoice()) {
            // Unlike the choice handlers, this leaves shouldShowWelcome unchanged and does nothing
            // when a choice was already saved.
            Logger.w("App exited without user choice - treating as permission denied")
            welcomePreferences.setWelcomeShown()
            welcomePreferences.savePermissionChoice(false)
        }
    }
}
