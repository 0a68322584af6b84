package com.zalvono.bee.cam.ui.firmware.update.setting

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.component.dialog.DialogContent
import com.zalvono.bee.cam.ui.component.dialog.DialogTitle

/**
 * Shared composable lambdas used by the firmware update setting screen.
 */
object `ComposableSingletons$FirmwareUpdateSettingScreenKt` {

    /**
     * Preview content of the setting screen.
     */
    internal val `lambda-1`: @Composable () -> Unit = {
        FirmwareUpdateSettingScreen(
            uiState = FirmwareUpdateSettingUiState(false, false, false, true, true, "123"),
        )
    }

    /**
     * Title of the setting page.
     */
    internal val `lambda-2`: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.firmware_update_setting_page_title),
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.titleLarge,
        )
    }

    /**
     * Back arrow icon.
     */
    internal val `lambda-3`: @Composable () -> Unit = {
        Image(
            painter = painterResource(R.drawable.bc_ic_back_arrow),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
        )
    }

    /**
     * Title of the auto update dialog.
     */
    internal val `lambda-4`: @Composable () -> Unit = {
        DialogTitle(text = stringResource(R.string.firmware_auto_update_dialog_title))
    }

    /**
     * Content of the auto update dialog.
     */
    internal val `lambda-5`: @Composable () -> Unit = {
        DialogContent(text = stringResource(R.string.firmware_auto_update_alert_desc))
    }

    /**
     * Title of the update dialog.
     */
    internal val `lambda-6`: @Composable () -> Unit = {
        DialogTitle(text = stringResource(R.string.firmware_update_dialog_title))
    }

    /**
     * Content of the update dialog.
     */
    internal val `lambda-7`: @Composable () -> Unit = {
        DialogContent(text = stringResource(R.string.firmware_update_alert_desc))
    }
}
