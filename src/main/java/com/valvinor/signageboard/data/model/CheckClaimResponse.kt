/*
 * Reply to a claim check; only appMode and status are non-null.
 */
package com.valvinor.signageboard.data.model

data class CheckClaimResponse(
    val appMode: String,
    val status: String,
    val error: String?,
    val deviceId: String?,
    val deviceName: String?,
    val deviceToken: String?
)
