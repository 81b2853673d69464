/*
 * Names the app's navigation routes and converts them to and from stored app-mode strings.
 */
package com.valvinor.signageboard.navigation

sealed class Destination(val route: String) {
    object GenerateCode : Destination("generate")
    object Signage : Destination("signage")
    object HotelTv : Destination("hotel_tv")

    companion object {
        const val APP_MODE_TELLYBOARD = "tellyboard"
        const val APP_MODE_PLAYOUT = "playout"

        /**
         * Only playout gives HotelTv; null or any other string gives Signage.
         */
        fun forAppMode(appMode: String?): Destination =
            if (appMode == APP_MODE_PLAYOUT) HotelTv else Signage

        /**
         * GenerateCode also yields tellyboard, so it reads back as Signage.
         */
        fun appModeFor(destination: Destination): String =
            if (destination == HotelTv) APP_MODE_PLAYOUT else APP_MODE_TELLYBOARD
    }
}
