/*
 * Models the code-pairing screen as loading, showing a generated-code response, or showing an
 * error message.
 */
package com.valvinor.signageboard.ui.codepairing

import com.valvinor.signageboard.data.model.GenerateCodeResponse

/**
 * State for the code-pairing flow.
 */
sealed class CodePairingUiState {
    object Loading : CodePairingUiState()

    data class Content(val data: GenerateCodeResponse) : CodePairingUiState()

    data class Error(val message: String) : CodePairingUiState()
}
