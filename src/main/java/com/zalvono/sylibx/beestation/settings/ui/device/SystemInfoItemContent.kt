/*
 * Produces the settings row for system information. It loads the label and icon from resources and
 * navigates to the system info route when tapped.
 */
package com.zalvono.sylibx.beestation.settings.ui.device

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.zalvono.sylibx.beestation.resource.R
import com.zalvono.sylibx.beestation.settings.ui.common.SettingItem
import com.zalvono.sylibx.beestation.settings.ui.settings.NavItem

/**
 * Gives back item content with a LazyItemScope receiver. Remembering onClick against
 * navigateToScreen gives SettingItem the same handler until the navigation function changes.
 */
internal fun systemInfoItemContent(
    navigateToScreen: (String) -> Unit
): @Composable LazyItemScope.() -> Unit = {
    val title = stringResource(id = R.string.lib_bssettings_system_info_title)
    val icon = painterResource(id = R.drawable.lib_bssettings_ic_system)
    val onClick = remember(navigateToScreen) {
        { navigateToScreen(NavItem.SystemInfo.screenRoute) }
    }
    SettingItem(
        text = title,
        painter = icon,
        onClick = onClick
    )
}
