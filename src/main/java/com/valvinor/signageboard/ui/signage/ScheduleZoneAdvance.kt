/*
 * Turns the item's duration into a coroutine delay, after which the view model moves the given
 * zone on.
 */
package com.valvinor.signageboard.ui.signage

import com.valvinor.signageboard.data.model.PlayItem
import kotlinx.coroutines.delay
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Waits for the item's duration, then advances the zone.
 */
internal suspend fun scheduleZoneAdvance(
    item: PlayItem,
    model: SignageViewModel,
    zone: SignageViewModel.ZoneRuntime
) {
    // Seconds become milliseconds and are truncated: 2.5 gives 2500 ms, and 0.0004 gives 0.
    delay((item.duration * 1000).toLong().toDuration(DurationUnit.MILLISECONDS))
    model.advanceZone(zone)
}
