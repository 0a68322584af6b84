/*
 * Holds one stored composable that shows the str_firmware_update string as a large title in the
 * theme's on-surface color.
 */
package com.zalvono.bee.cam.ui.firmware.update

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.zalvono.bee.cam.R

internal object FirmwareUpdateTitleLambda {
    /**
     * The text, color and style are read only when this runs during composition, so they follow
     * the current theme and locale.
     */
    val `lambda-5`: @Composable () -> Unit = @Composable {
        Text(
            text = stringResource(id = R.string.str_firmware_update),
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.titleLarge,
        )
    }
}
