/*
 * Classifies the device's active network by its transport, and NetworkUtils reduces that
 * classification to a yes-or-no availability check.
 */
package com.valvinor.signageboard.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

fun Context.getConnectionType(): ConnectionType {
    val cm = getSystemService(ConnectivityManager::class.java)
    // A missing active network and missing capabilities both give NONE.
    val network = cm.activeNetwork ?: return ConnectionType.NONE
    val caps = cm.getNetworkCapabilities(network) ?: return ConnectionType.NONE
    // Order sets priority: a network reporting both ethernet and wifi transports is classed
    // ETHERNET.
    return when {
        caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> ConnectionType.ETHERNET
        caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> ConnectionType.WIFI
        caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> ConnectionType.CELLULAR
        else -> ConnectionType.OTHER
    }
}

object NetworkUtils {
    /** True when there is an active network with capabilities, as getConnectionType sees it. */
    fun isNetworkAvailable(context: Context): Boolean = context.getConnectionType() != ConnectionType.NONE
}
