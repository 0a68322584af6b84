/*
 * Builds the settings row that opens notification settings by loading its title and icon from
 * resources and wiring its click to the notification settings route.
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
 * Returns the row content as a LazyItemScope lambda for a lazy list item. remember, keyed on
 * navigateToScreen, keeps one onClick instance across recompositions.
 */
internal fun notificationItemContent(
    navigateToScreen: (String) -> Unit
): @Composable LazyItemScope.() -> Unit = {
    val title = stringResource(R.string.lib_bssettings_notification_settings_title)
    val icon = painterResource(R.drawable.lib_bssettings_ic_notification)
    val onClick = remember(navigateToScreen) {
        { navigateToScreen(NavItem.NotificationSettings.screenRoute) }
    }
    SettingItem(
        text = title,
        painter = icon,
        onClick = onClick
    )
}
