package com.zalvono.bee.cam.ui.settings

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController

/**
 * The camera settings navigation graph of [fragment], bound to its view models and screens.
 */
@Composable
fun CamSettingsNavHost(fragment: CamSettingsFragment, navController: NavHostController) {
    SettingsContent(fragment, navController).Content()
}
