/*
 * Holds the two button labels for WebViewScreen as single shared composable lambdas, so the same
 * instances are reused on every recomposition rather than created again.
 */
package com.zalvono.sylibx.beestation.settings.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.zalvono.sylibx.beestation.resource.R

object ComposableSingletonsBeeSettingWebViewActivityKt {
    @JvmField
    val lambda1: @Composable RowScope.() -> Unit = { Text(text = stringResource(R.string.lib_bssettings_precheck_confirm), color = MaterialTheme.colorScheme.onPrimary, style = MaterialTheme.typography.labelLarge) }
    @JvmField
    val lambda2: @Composable RowScope.() -> Unit = { Text(text = stringResource(R.string.str_cancel), color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.labelLarge) }
}
