package com.valvinor.signageboard.data.model

/**
 * Định nghĩa các lệnh điều khiển player
 */
enum class PlayerCommand(val command: String) {
    /**
     * Constant names match their command strings, so name or value lookup agrees.
     */
    RESUME("RESUME"),
    PAUSE("PAUSE")
}
