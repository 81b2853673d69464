package com.valvinor.signageboard.navigation

import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Signals that the secret code was entered, so the UI layer can observe and react.
 */
object SecretCodeBus {
    /**
     * Buffer of one lets a tryEmit succeed without a waiting collector.
     */
    val events: MutableSharedFlow<Unit> = MutableSharedFlow(extraBufferCapacity = 1)
}
