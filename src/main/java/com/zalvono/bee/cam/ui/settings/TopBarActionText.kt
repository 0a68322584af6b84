/*
 * Draws a top bar action label in the labelLarge style, using the theme's primary color when the
 * action is enabled and the LC3 color resource when it is not.
 */
package com.zalvono.bee.cam.ui.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource

import com.zalvono.bee.cam.R

class TopBarActionText(
    private val actionEnable: Boolean,
    private val actionText: String,
) {

    @Composable
    operator fun invoke(scope: RowScope) {
        // Only the color reflects actionEnable; this text has no click handling of its own.
        Text(
            text = actionText,
            color = if (actionEnable) MaterialTheme.colorScheme.primary else
                colorResource(R.color.LC3),
            style = MaterialTheme.typography.labelLarge
        )
    }
}
