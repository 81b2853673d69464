package com.valvinor.signageboard.ui.codepairing

import androidx.compose.runtime.MutableState

import kotlin.time.Duration.Companion.milliseconds

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

/**
 * Handles a claimed pairing event: sets the paired state, waits briefly, then hands off
 * to onClaimed with the app mode of the claim.
 */
internal class ClaimedEventCollector(
    private val onClaimed: (String?) -> Unit,
    private val paired: MutableState<CodePairingUiEvent.Claimed?>,
) : FlowCollector<CodePairingUiEvent> {
    /**
     * Events other than Claimed are ignored.
     */
    override suspend fun emit(value: CodePairingUiEvent) {
        when (value) {
            is CodePairingUiEvent.Claimed -> {
                // Set before the delay so the paired state shows during the wait.
                paired.value = value
                // Suspends the collector for 1.6 seconds, so later events wait until onClaimed
                // returns.
                delay(1600.milliseconds)
                onClaimed(value.appMode)
            }
        }
    }
}
