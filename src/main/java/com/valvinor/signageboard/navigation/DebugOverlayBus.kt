package com.valvinor.signageboard.navigation

import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Signals a request to show the debug overlay.
 */
object DebugOverlayBus {
    /**
     * One buffered slot, so a single request survives until the collector picks it up.
     */
    val events: MutableSharedFlow<Unit> = MutableSharedFlow(extraBufferCapacity = 1)
}
