package com.valvinor.signageboard.ui.signage

import kotlinx.coroutines.delay

/**
 * Waits for [duration] seconds, then shows the next content item.
 */
internal suspend fun startDurationTimer(duration: Float, model: SignageViewModel, currentIndex: Int) {
    // Seconds to milliseconds, truncated: 1.9999 gives 1999 ms.
    delay((duration * 1000).toLong())
    model.showContentAtIndex(currentIndex + 1)
}
