/*
 * Lists the kinds of link getConnectionType reports; NONE means no active network.
 */
package com.valvinor.signageboard.utils

enum class ConnectionType { NONE, WIFI, ETHERNET, CELLULAR, OTHER }
