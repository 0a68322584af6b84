/*
 * Holds one stored composable lambda that draws a localized label in the theme's onPrimary color
 * with labelLarge typography, for a RowScope slot such as a button's content.
 */
package com.zalvono.sylibx.beestation.settings.ui.software.upgrading

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.zalvono.sylibx.beestation.resource.R

/**
 * The object creates the lambda once, so every caller shares the same instance.
 */
internal object `ComposableSingletons$SoftwareUpgradingScreenKt` {
    // Content of the retry button shown on the upgrading screen
    internal val lambda_1: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.lib_bssettings_upgrade_retry_button_title),
            color = MaterialTheme.colorScheme.onPrimary,
            style = MaterialTheme.typography.labelLarge
        )
    }
}
