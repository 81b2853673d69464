/*
 * Picks the app's first screen and routes between the pairing, signage and hotel TV screens. It
 * shows a startup screen until the startup view model yields a destination. It connects the MQTT
 * session unless pairing is still required, then builds the navigation host. While the host is
 * shown, two event buses trigger mode switches, and each switch saves the mode and clears the back
 * stack.
 */
package com.valvinor.signageboard.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.valvinor.signageboard.mqtt.MqttSessionViewModel
import com.valvinor.signageboard.ui.codepairing.CodePairingScreen
import com.valvinor.signageboard.ui.hoteltv.HotelTvScreen
import com.valvinor.signageboard.ui.startup.StartupScreen
import com.valvinor.signageboard.ui.startup.StartupViewModel

@Composable
fun AppNavGraph(
    startupViewModel: StartupViewModel = hiltViewModel(),
    appModeViewModel: AppModeViewModel = hiltViewModel(),
    mqttSessionViewModel: MqttSessionViewModel = hiltViewModel()
) {
    val startDestination by startupViewModel.startDestination.collectAsState()

    // A null value means the start destination is not resolved yet, and returning early delays
    // building the controller and collectors until it is.
    if (startDestination == null) {
        StartupScreen()
        return
    }

    // The pairing screen skips the connection here, and its onPaired callback starts the
    // connection instead.
    if (startDestination != Destination.GenerateCode) {
        mqttSessionViewModel.ensureConnected()
    }

    val navController = rememberNavController()

    // Persists the chosen mode and replaces the whole back stack with it.
    fun switchTo(destination: Destination) {
        appModeViewModel.persistAppMode(destination)
        navController.navigate(destination.route) {
            popUpTo(navController.graph.id) { inclusive = true }
        }
    }

    // The Unit key starts this collector once and keeps it for as long as the graph stays in
    // composition.
    LaunchedEffect(Unit) {
        SecretCodeBus.events.collect {
            // A secret-code event toggles the screen: HotelTv goes to Signage, and any other
            // route, including pairing, goes to HotelTv.
            val target = if (navController.currentDestination?.route == Destination.HotelTv.route)
                Destination.Signage
            else
                Destination.HotelTv
            switchTo(target)
        }
    }

    LaunchedEffect(Unit) {
        AppModeBus.events.collect { target ->
            switchTo(target)
        }
    }

    NavHost(
        navController = navController,
        startDestination = when (startDestination) {
            Destination.GenerateCode -> Destination.GenerateCode.route
            Destination.HotelTv -> Destination.HotelTv.route
            else -> Destination.Signage.route
        }
    ) {
        composable(Destination.GenerateCode.route) {
            CodePairingScreen(
                onPaired = { appMode ->
                    mqttSessionViewModel.ensureConnected()
                    navController.navigate(Destination.forAppMode(appMode).route) {
                        // Removing the pairing entry inclusively keeps Back from returning to the
                        // pairing screen.
                        popUpTo(Destination.GenerateCode.route) { inclusive = true }
                    }
                }
            )
        }
        composable(Destination.Signage.route, content = AppNavGraphContent.signageScreenContent)
        composable(Destination.HotelTv.route) {
            HotelTvScreen(onBack = { navController.popBackStack() })
        }
    }
}
