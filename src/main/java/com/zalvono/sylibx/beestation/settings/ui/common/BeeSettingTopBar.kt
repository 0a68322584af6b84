/*
 * Builds the top app bar for settings screens as a Material 3 TopAppBar. Its title slot shows
 * large onSurface text and its navigation slot shows a back icon button that passes clicks to the
 * caller. Callers can add extra buttons through the actions row slot. The height comes from
 * BeeTheme and the colors default to TopAppBarDefaults.
 */
package com.zalvono.sylibx.beestation.settings.ui.common

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarColors
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import com.zalvono.sylibx.beestation.theme.BeeTheme

@Composable
internal fun BeeSettingTopBar(
    colors: TopAppBarColors = TopAppBarDefaults.topAppBarColors(),
    titleText: String,
    actions: @Composable RowScope.() -> Unit = {},
    onBackClick: () -> Unit,
) {
    TopAppBar(
        title = {
            BeeSettingTopBarTitleText(text = titleText)
        },
        navigationIcon = {
            BeeSettingTopBarBackButton(onClick = onBackClick)
        },
        actions = actions,
        expandedHeight = BeeTheme.topAppBarHeight.height,
        colors = colors,
    )
}

@Composable
fun BeeSettingTopBarTitleText(
    text: String,
) {
    Text(
        text = text,
        color = MaterialTheme.colorScheme.onSurface,
        style = MaterialTheme.typography.titleLarge
    )
}

@Composable
fun BeeSettingTopBarBackButton(
    onClick: () -> Unit,
) {
    IconButton(onClick = onClick) {
        BeeIcon(icon = BeeIcons.Back)
    }
}
