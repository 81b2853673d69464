/*
 * Every field may be null, so callers check each before use.
 */
package com.valvinor.signageboard.data.model

data class GenerateCodeResponse(
    val code: String?,
    val expiresAt: String?,
    val provisioningId: String?,
    val error: String?
)
