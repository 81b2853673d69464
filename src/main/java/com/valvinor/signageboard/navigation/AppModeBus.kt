package com.valvinor.signageboard.navigation

import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Carries the destination the app should switch to, so that the navigation layer can
 * react to mode changes requested elsewhere.
 */
object AppModeBus {
    /**
     * extraBufferCapacity of 1 lets tryEmit succeed with no collector suspended; a second emit
     * before collection suspends or fails.
     */
    val events: MutableSharedFlow<Destination> = MutableSharedFlow(extraBufferCapacity = 1)
}
