/*
 * Renders the firmware update settings page from a FirmwareUpdateSettingUiState and reports each
 * user choice back through callbacks, holding no firmware logic itself.
 * FirmwareUpdateSettingScreen unpacks the state into plain values for Content. Content draws the
 * auto update switch, the version block and, only when a newer version exists, an update-now
 * button. Content also keeps three pieces of local Compose state: the switch position and the two
 * flags that show the confirm dialogs. Both dialogs are built on BaseAlertDialog and call their
 * onDismiss after whichever button runs, so the caller only has to set its flag back to false
 * there.
 */
package com.zalvono.bee.cam.ui.firmware.update.setting

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.component.click.TagHyperlinkHelper
import com.zalvono.bee.cam.ui.component.dialog.BaseAlertDialog
import com.zalvono.bee.cam.ui.component.dialog.DialogTextButton
import com.zalvono.bee.cam.ui.component.dialog.LoadingDialog
import com.zalvono.bee.cam.ui.settings.component.SettingSubTitleText
import com.zalvono.bee.cam.ui.settings.component.SettingTitleText
import com.zalvono.bee.cam.ui.theme.BeeCamTheme

/**
 * Stateless entry point: every value it shows comes from uiState, and every callback defaults to a
 * no-op, so the screen can be composed without wiring them. isNewVersion decides whether the
 * update button exists at all, while isUpdateNowEnable only decides whether it can be pressed.
 */
@Composable
fun FirmwareUpdateSettingScreen(
    modifier: Modifier = Modifier,
    uiState: FirmwareUpdateSettingUiState,
    onAutoUpdateChange: (Boolean) -> Unit = {},
    onUpdateConfirm: () -> Unit = {},
    onVersionLinkClick: () -> Unit = {},
    onBackClick: () -> Unit = {}
) {
    // background comes before safeDrawingPadding in the chain, so the color also fills the inset
    // area, while the bar and content stay inside the safe drawing bounds; Content then takes the
    // Scaffold padding so it starts below the top bar.
    Scaffold(
        modifier = modifier
            .background(MaterialTheme.colorScheme.background)
            .fillMaxSize()
            .safeDrawingPadding(),
        topBar = {
            TopBar(onBackClick = onBackClick)
        },
        content = { paddingValues ->
            Content(
                modifier = Modifier.padding(paddingValues),
                isLoading = uiState.isLoading,
                isAutoUpdateEnabled = uiState.isAutoUpdateEnable,
                isUpdateEnabled = uiState.isUpdateNowEnable,
                hasNewVersion = uiState.isNewVersion,
                version = uiState.version,
                onAutoUpdateChange = onAutoUpdateChange,
                onUpdateConfirm = onUpdateConfirm,
                onVersionLinkClick = onVersionLinkClick,
                onBackClick = onBackClick
            )
        }
    )
}

/**
 * App bar with a title and a back arrow; heightIn caps its height at 56.dp, and a tap on the arrow
 * goes straight to onBackClick.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun TopBar(
    modifier: Modifier = Modifier,
    onBackClick: () -> Unit
) {
    TopAppBar(
        title = { Text(stringResource(R.string.firmware_update_setting_title)) },
        modifier = modifier.heightIn(max = 56.dp),
        navigationIcon = {
            IconButton(
                onClick = {
                    onBackClick()
                }
            ) {
                Icon(
                    painter = painterResource(R.drawable.icon_arrow_back_64),
                    contentDescription = "Back"
                )
            }
        },
    )
}

/**
 * Draws the body and runs the dialog flow. An upstream change to isAutoUpdateEnabled overrides
 * whatever the user last set locally. For example, if the user turns the switch off and the state
 * stays true, the key does not change, so the switch keeps showing off until isAutoUpdateEnabled
 * itself changes.
 */
@Composable
internal fun Content(
    modifier: Modifier = Modifier,
    isLoading: Boolean,
    isAutoUpdateEnabled: Boolean,
    isUpdateEnabled: Boolean,
    hasNewVersion: Boolean,
    version: String,
    onAutoUpdateChange: (Boolean) -> Unit,
    onUpdateConfirm: () -> Unit,
    onVersionLinkClick: () -> Unit,
    onBackClick: () -> Unit,
) {
    // Used to read the two description strings with getString, which are then handed to the
    // hyperlink helper below.
    val context = LocalContext.current
    // Seeded from isAutoUpdateEnabled and re-seeded whenever isAutoUpdateEnabled changes; in
    // between, the switch reflects this local value.
    val isEnabled = remember(isAutoUpdateEnabled) {
        mutableStateOf(isAutoUpdateEnabled)
    }
    // Plain remember with no key, so both dialog flags survive recomposition and uiState changes,
    // but go back to false if the composition is recreated, for example on a configuration change.
    val showAutoUpdateConfirm = remember {
        mutableStateOf(false)
    }
    val showUpdateNowConfirm = remember {
        mutableStateOf(false)
    }

    Column(
        modifier = modifier
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .combinedClickable(onClick = { })
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the text column all the width the switch leaves over, so long
            // descriptions wrap instead of pushing the switch off screen.
            Column(
                modifier = Modifier.weight(1f)
            ) {
                SettingTitleText(text = stringResource(R.string.firmware_auto_update_toggle_title))
                Spacer(Modifier.height(2.dp))
                SettingSubTitleText(
                    text = stringResource(R.string.firmware_auto_update_toggle_desc),
                    textAlign = TextAlign.Start
                )
            }
            // The switch flips to on at once while the confirm dialog is still open; the dialog's
            // cancel button or a dismiss request sets it back to off.
            Switch(
                checked = isEnabled.value,
                onCheckedChange = {
                    // Turning auto update on asks for confirmation first; turning it off applies at once
                    if (it) {
                        // Only opens the dialog; onAutoUpdateChange(true) is not sent until the
                        // user presses Enable.
                        showAutoUpdateConfirm.value = true
                    } else {
                        // There is no confirmation on the way off: the callback fires at once, and
                        // the local value follows on the next line.
                        onAutoUpdateChange(false)
                    }
                    isEnabled.value = it
                },
                modifier = Modifier.padding(start = 16.dp)
            )
        }
        HorizontalDivider(
            modifier = Modifier.padding(vertical = 16.dp),
        )
        // The label above the version number switches between the new-version and current-version
        // wording based on hasNewVersion.
        Text(
            modifier = Modifier.padding(start = 16.dp, top = 12.dp, end = 16.dp),
            text = if (hasNewVersion) {
                stringResource(R.string.firmware_new_version_available)
            } else {
                stringResource(R.string.current_version)
            },
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
        // Shows the version text from uiState unchanged, in a larger title style than the label
        // above it.
        Text(
            modifier = Modifier.padding(start = 16.dp, top = 8.dp, end = 16.dp),
            text = version,
            style = MaterialTheme.typography.titleMedium,
            color = MaterialTheme.colorScheme.onSurface
        )
        // Which description is used follows hasNewVersion, like the label above. Two tag rules are
        // passed with it. Text tagged "a" takes the primary color and calls onVersionLinkClick
        // when tapped. Text tagged "b" takes the muted onSurfaceVariant color, with its two flags
        // set to false and true.
        Text(
            modifier = Modifier.padding(start = 16.dp, top = 8.dp, end = 16.dp),
            text = TagHyperlinkHelper.getHyperLinkAnnotatedString(
                contentText = if (hasNewVersion) context.getString(R.string.firmware_new_version_desc) else context.getString(R.string.firmware_current_version_desc),
                linkInfos = listOf(
                    TagHyperlinkHelper.LinkInfo(
                        "a",
                        MaterialTheme.colorScheme.primary.toArgb(),
                        false,
                        onClick = {
                            onVersionLinkClick()
                        }
                    ),
                    TagHyperlinkHelper.LinkInfo(
                        "b",
                        MaterialTheme.colorScheme.onSurfaceVariant.toArgb(),
                        false,
                        true
                    ),
                )
            ),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        // Takes up the leftover height, so the update button below sits at the bottom of the
        // column.
        Spacer(Modifier.weight(1f))
        if (hasNewVersion) {
            // Shown only when a newer version exists. A tap just opens the confirm dialog;
            // onUpdateConfirm is not called from here.
            ActionButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 48.dp, end = 48.dp, bottom = 16.dp),
                enabled = isUpdateEnabled,
                text = stringResource(R.string.firmware_update_now),
                onClick = {
                    showUpdateNowConfirm.value = true
                }
            )
        }
    }

    // Shown over the page for as long as uiState.isLoading is true; the trailing lambda passed to
    // it is empty.
    if (isLoading) {
        LoadingDialog(reason = stringResource(R.string.loading)) {}
    }
    // Confirming calls onUpdateConfirm and then hides the dialog. Not now or an outside dismiss
    // only hide it, so no update is requested.
    if (showUpdateNowConfirm.value) {
        UpdateNowConfirmDialog(
            onConfirm = { onUpdateConfirm() },
            onDismiss = {
                showUpdateNowConfirm.value = false
            }
        )
    }
    // Enable sends onAutoUpdateChange(true) and leaves the local switch on. Once uiState reports
    // true, the remember key changes and the switch is re-seeded to the same value.
    if (showAutoUpdateConfirm.value) {
        // Cancel and a dismiss request from outside the buttons reset the switch before the
        // dialog hides.
        AutoUpdateConfirmDialog(
            onConfirm = { onAutoUpdateChange(true) },
            onCancel = {
                isEnabled.value = false
            },
            onDismiss = {
                showAutoUpdateConfirm.value = false
            }
        )
    }

    BackHandler(enabled = false) {
        onBackClick()
    }
}

/**
 * Pill-shaped filled button. clip is applied before background, so the fill follows the rounded
 * shape. The 100.dp corner radius is clamped by the shape to half the button's height, which makes
 * the ends fully round. When disabled, the container color drops to 40% alpha, while the explicit
 * textColor stays the same.
 */
@Composable
private fun ActionButton(
    modifier: Modifier = Modifier,
    enabled: Boolean,
    text: String,
    textColor: Color = MaterialTheme.colorScheme.onPrimary,
    containerColor: Color = MaterialTheme.colorScheme.onPrimaryContainer,
    onClick: () -> Unit,
) {
    TextButton(
        onClick = onClick,
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(100.dp))
            .background(containerColor.copy(alpha = if (enabled) 1.0f else 0.4f)),
        enabled = enabled,
        contentPadding = PaddingValues(10.dp),
    ) {
        Text(
            text = text,
            color = textColor,
            style = MaterialTheme.typography.labelLarge
        )
    }
}

/**
 * Every exit calls onDismiss last, so the caller's flag is always cleared. onConfirm and onCancel
 * never both run: Enable reaches only onConfirm, while Cancel and a dismiss request reach only
 * onCancel.
 */
@Composable
private fun AutoUpdateConfirmDialog(
    onConfirm: () -> Unit,
    onCancel: () -> Unit,
    onDismiss: () -> Unit
) {
    BaseAlertDialog(
        title = {
            Text(text = stringResource(R.string.firmware_enable_auto_update_dialog_title))
        },
        content = {
            Text(text = stringResource(R.string.firmware_enable_auto_update_dialog_desc))
        },
        dismissButton = {
            DialogTextButton(
                text = stringResource(R.string.str_cancel),
                onClick = {
                    onCancel()
                    onDismiss()
                }
            )
        },
        confirmButton = {
            DialogTextButton(
                text = stringResource(R.string.str_enable),
                onClick = {
                    onConfirm()
                    onDismiss()
                }
            )
        },
        onDismiss = {
            onCancel()
            onDismiss()
        },
    )
}

/**
 * Unlike the auto update dialog, this one has no cancel callback. Not now and a dismiss request
 * both go straight to onDismiss, so only the Update button reaches onConfirm.
 */
@Composable
private fun UpdateNowConfirmDialog(
    onConfirm: () -> Unit,
    onDismiss: () -> Unit
) {
    BaseAlertDialog(
        title = {
            Text(text = stringResource(R.string.firmware_confirm_update_dialog_title))
        },
        content = {
            Text(text = stringResource(R.string.firmware_confirm_update_dialog_desc))
        },
        dismissButton = {
            DialogTextButton(
                text = stringResource(R.string.str_not_now),
                onClick = onDismiss
            )
        },
        confirmButton = {
            DialogTextButton(
                text = stringResource(R.string.str_update),
                onClick = {
                    onConfirm()
                    onDismiss()
                }
            )
        },
        onDismiss = onDismiss,
    )
}

@Preview
@Composable
private fun Preview() {
    BeeCamTheme {

    }
}
