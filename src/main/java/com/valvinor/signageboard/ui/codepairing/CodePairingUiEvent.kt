/*
 * Defines code-pairing events; its only case, Claimed, may carry no app mode.
 */
package com.valvinor.signageboard.ui.codepairing

sealed class CodePairingUiEvent {
    data class Claimed(
        val deviceId: String,
        val deviceName: String?,
        val appMode: String? = null,
    ) : CodePairingUiEvent()
}
