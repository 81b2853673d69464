package com.valvinor.signageboard.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.valvinor.signageboard.ui.signage.SignageScreen

/**
 * Holds the signage route content as one shared lambda so the graph reuses it instead of building
 * a new one.
 */
object AppNavGraphContent {
    // Content of the signage route in the navigation graph.
    val signageScreenContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        SignageScreen()
    }
}
