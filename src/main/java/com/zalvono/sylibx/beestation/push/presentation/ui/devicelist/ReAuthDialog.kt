/*
 * Shows an alert asking the user to re-authenticate, with its title, description and OK label
 * taken from string resources. The only button forwards to the caller's onOKClick, so dismissing
 * the dialog or acting on the click is up to the caller.
 */
package com.zalvono.sylibx.beestation.push.presentation.ui.devicelist

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview

import com.zalvono.sylibx.beestation.push.presentation.component.AlertDialog
import com.zalvono.sylibx.beestation.resource.R
import com.zalvono.sylibx.beestation.theme.BeeTheme

@Composable
fun ReAuthDialog(
    onOKClick: () -> Unit,
) {
    AlertDialog(
        titleText = stringResource(id = R.string.lib_bssettings_reauth_alert_title),
        contentText = stringResource(id = R.string.lib_bssettings_reauth_alert_desc),
        confirmButtonText = stringResource(id = R.string.str_ok),
        onConfirmButtonClick = onOKClick
    )
}

/**
 * Tooling preview that renders the dialog inside BeeTheme with a no-op click handler.
 */
@Preview(showBackground = true)
@Composable
private fun ReAuthDialogPreview() {
    BeeTheme {
        ReAuthDialog(
            onOKClick = { },
        )
    }
}
