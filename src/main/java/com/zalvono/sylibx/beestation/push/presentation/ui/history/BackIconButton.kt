/*
 * Returns a composable lambda that draws an icon button calling onBackClick, with the shared back
 * arrow icon as its content.
 */
package com.zalvono.sylibx.beestation.push.presentation.ui.history

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

internal fun BackIconButton(onBackClick: () -> Unit): @Composable () -> Unit = {
    IconButton(
        onClick = onBackClick,
        content = ComposableSingletonsNotificationHistoryScreenKt.lambda_2,
    )
}
