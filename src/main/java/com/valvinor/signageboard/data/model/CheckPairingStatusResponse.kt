/*
 * Holds the reply to a pairing status check; either field may be null.
 */
package com.valvinor.signageboard.data.model

data class CheckPairingStatusResponse(
    val status: String?,
    val error: String?
)
