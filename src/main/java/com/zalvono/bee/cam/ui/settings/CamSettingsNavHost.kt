package com.zalvono.bee.cam.ui.settings

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController

/**
 * The camera settings navigation graph of [context], bound to its view models and screens.
 */
@Composable
fun CamSettingsNavHost(context: CamSettingsFragment, navController: NavHostController) {
    SettingsContent(context, navController).Content()
}
