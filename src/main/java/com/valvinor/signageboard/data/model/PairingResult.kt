/*
 * Sealed with only two singleton outcomes, so a when over it can be exhaustive.
 */
package com.valvinor.signageboard.data.model

sealed class PairingResult {
    object Paired : PairingResult()
    object NotPaired : PairingResult()
}
