package com.valvinor.signageboard.data.model

// 2. System Usage Data Models
data class SystemStats(
    val cpu: Int,
    val ram: Int,
    val network: Int = 0,
    val details: SystemStatsDetails
)
