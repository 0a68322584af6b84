/*
 * Holds two composable lambdas for the notification history top bar. The first is a title text
 * colored and styled from the current Material theme. The second is a back arrow icon, used as the
 * content of BackIconButton's button.
 */
package com.zalvono.sylibx.beestation.push.presentation.ui.history

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.zalvono.sylibx.beestation.resource.R

/**
 * Being an object, each lambda is created once and reused by every caller rather than rebuilt on
 * recomposition.
 */
object ComposableSingletonsNotificationHistoryScreenKt {
    /** Top bar title of the notification history screen. */
    internal val lambda_1: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.lib_bssettings_notification_history),
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.titleLarge,
        )
    }

    /** Back arrow icon of the top bar navigation button. */
    internal val lambda_2: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
    }
}
