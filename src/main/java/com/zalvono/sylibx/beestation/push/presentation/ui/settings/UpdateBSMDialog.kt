/*
 * Shows an alert asking the user to update the station, with the confirm button calling
 * onGoToUpdateClick and the dismiss button calling onNotNowClick. All of its texts come from
 * string resources, and a private preview renders it inside BeeTheme with no-op callbacks.
 */
package com.zalvono.sylibx.beestation.push.presentation.ui.settings

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import com.zalvono.sylibx.beestation.push.presentation.component.AlertDialog
import com.zalvono.sylibx.beestation.resource.R
import com.zalvono.sylibx.beestation.theme.BeeTheme

@Composable
fun UpdateBSMDialog(
    onNotNowClick: () -> Unit,
    onGoToUpdateClick: () -> Unit,
) {
    AlertDialog(
        titleText = stringResource(R.string.lib_bssettings_update_beestation_alert_title),
        contentText = stringResource(R.string.lib_bssettings_update_beestation_desc),
        confirmButtonText = stringResource(R.string.lib_bssettings_update_beestation_alert_update),
        onConfirmButtonClick = onGoToUpdateClick,
        dismissButtonText = stringResource(R.string.lib_bssettings_update_beestation_alert_close),
        onDismissButtonClick = onNotNowClick,
    )
}

@Composable
@Preview
private fun UpdateBSMDialogPreview() {
    // The preview wraps the dialog in BeeTheme so that it renders with that theme.
    BeeTheme {
        UpdateBSMDialog(
            onNotNowClick = {},
            onGoToUpdateClick = {},
        )
    }
}
