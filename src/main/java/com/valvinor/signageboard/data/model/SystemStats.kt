/*
 * Combines Int cpu and ram figures, a network figure defaulting to 0, and detailed memory numbers.
 */
package com.valvinor.signageboard.data.model

data class SystemStats(
    val cpu: Int,
    val ram: Int,
    val network: Int = 0,
    val details: SystemStatsDetails
)
