/*
 * Holds two reusable composable lambdas for button content in a RowScope. Each draws a single
 * localized Text label in the theme's onPrimary colour with labelLarge typography, and the two
 * differ only in the string resource shown.
 */
package com.zalvono.sylibx.beestation.settings.ui.software.update

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.zalvono.sylibx.beestation.resource.R

/**
 * The lambdas are object properties, so each is created once and the same instance is reused
 * wherever it is passed as button content.
 */
object ComposableSingletonsSoftwareUpdateScreenKt {

    // Button content: "download" label
    internal val lambda_1: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.lib_bssettings_download),
            color = MaterialTheme.colorScheme.onPrimary,
            style = MaterialTheme.typography.labelLarge,
        )
    }

    // Button content: "update now" label
    internal val lambda_2: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.lib_bssettings_update_now),
            color = MaterialTheme.colorScheme.onPrimary,
            style = MaterialTheme.typography.labelLarge,
        )
    }
}
