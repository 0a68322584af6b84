/*
 * Builds the settings row that leads to software update by resolving its title and icon from
 * resources and sending clicks to the software update route.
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
 * The LazyItemScope receiver lets the result serve as lazy list item content. The click lambda is
 * rebuilt only when navigateToScreen changes.
 */
internal fun softwareUpdateItemContent(
    navigateToScreen: (String) -> Unit
): @Composable LazyItemScope.() -> Unit = {
    val title = stringResource(R.string.lib_bssettings_software_update_title)
    val icon = painterResource(R.drawable.lib_bssettings_ic_update)
    val onClick = remember(navigateToScreen) {
        { navigateToScreen(NavItem.SoftwareUpdate.screenRoute) }
    }
    SettingItem(
        text = title,
        painter = icon,
        onClick = onClick
    )
}
