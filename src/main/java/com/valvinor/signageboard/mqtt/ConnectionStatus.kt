/*
 * Defines the fixed set of values describing a connection's state.
 */
package com.valvinor.signageboard.mqtt

enum class ConnectionStatus {
    CONNECTED,
    CONNECTING,
    DISCONNECTED,
    ERROR
}
