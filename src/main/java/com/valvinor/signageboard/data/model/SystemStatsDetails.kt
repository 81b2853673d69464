/*
 * Holds total, free and used memory as three separate Long values, none computed from the others.
 */
package com.valvinor.signageboard.data.model

data class SystemStatsDetails(
    val memTotal: Long,
    val memFree: Long,
    val memUsed: Long
)
