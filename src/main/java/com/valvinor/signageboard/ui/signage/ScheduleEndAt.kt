/*
 * Suspends for delayMs milliseconds, then stops playback on the view model; cancelling the calling
 * coroutine during the wait prevents the stop.
 */
package com.valvinor.signageboard.ui.signage

import com.valvinor.signageboard.utils.Logger
import kotlinx.coroutines.delay
import kotlin.time.DurationUnit
import kotlin.time.toDuration

internal suspend fun scheduleEndAt(delayMs: Long, endAt: String, model: SignageViewModel) {
    delay(delayMs.toDuration(DurationUnit.MILLISECONDS))
    Logger.i("endAt ($endAt) reached; stopping playback")
    model.stopPlayback()
}
