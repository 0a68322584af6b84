/*
 * Shows a full-screen firmware update status page whose text, image, progress bar and buttons all
 * depend on one value, the update status in FirmwareUpdateUiState. FirmwareUpdateScreen wraps a
 * Scaffold and hands the state and click callbacks to Content. Content chooses string resources
 * and an image for the status, then stacks the image, an optional progress bar, the texts and the
 * buttons in one column. The callbacks pass through unchanged to the buttons. The only state kept
 * here is the remembered text set, so the caller must supply a new uiState to move the page
 * between stages.
 */
package com.zalvono.bee.cam.ui.firmware.update

import androidx.activity.compose.BackHandler
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.extension.toHtmlAnnotatedString
import com.zalvono.bee.cam.ui.firmware.update.FirmwareUpdateUiState.UpdateStatus
import com.zalvono.bee.cam.ui.theme.BeeCamTheme

@Composable
fun FirmwareUpdateScreen(
    modifier: Modifier = Modifier,
    uiState: FirmwareUpdateUiState,
    onBack: () -> Unit = {},
    onPositiveButtonClick: () -> Unit = {},
    onNegativeButtonClick: () -> Unit = {},
) {
    Scaffold(
        modifier = modifier
            .background(MaterialTheme.colorScheme.background)
            .fillMaxSize()
            .safeDrawingPadding(),
        topBar = { TopBar() },
        content = { padding -> Content(Modifier.padding(padding), uiState, onPositiveButtonClick, onNegativeButtonClick) },
    )
    // While this screen is composed, BackHandler intercepts the system back gesture, so back calls
    // onBack instead of the default navigation.
    BackHandler(onBack = onBack)
}

@Composable
private fun TopBar(modifier: Modifier = Modifier) {
    TopAppBar(
        title = {},
        modifier = modifier.heightIn(max = 56.dp),
    )
}

@Composable
private fun Content(
    modifier: Modifier = Modifier,
    state: FirmwareUpdateUiState,
    onPositiveButtonClick: () -> Unit,
    onNegativeButtonClick: () -> Unit,
) {
    // Keyed on updateStatus, so the text set is rebuilt only when the status changes and other
    // recompositions reuse it.
    val textSet by remember(state.updateStatus) {
        mutableStateOf(
            when (state.updateStatus) {
                // The two in-progress stages offer a single back-to-camera-list button, with null
                // as the second resource; failure offers retry plus a second choice.
                UpdateStatus.Downloading -> {
                    UiTextSet(R.string.firmware_update_downloading_title, R.string.firmware_update_downloading_desc, R.string.str_back_to_camera_list, null)
                }
                UpdateStatus.Updating -> {
                    UiTextSet(R.string.firmware_update_updating_title, R.string.firmware_update_updating_desc, R.string.str_back_to_camera_list, null)
                }
                UpdateStatus.Failure -> {
                    UiTextSet(R.string.firmware_update_failure_title, R.string.add_camera_firmware_update_failure_desc, R.string.str_retry_now, R.string.str_update_latter)
                }
            }
        )
    }
    // Not remembered, because painterResource is itself composable and is read on every
    // composition; both in-progress stages share the loading image.
    val painter = when (state.updateStatus) {
        UpdateStatus.Downloading,
        UpdateStatus.Updating,
        -> {
            painterResource(R.drawable.bc_img_loading)
        }
        UpdateStatus.Failure -> {
            painterResource(R.drawable.bc_img_error)
        }
    }
    Column(
        modifier = modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // This spacer and the one after the texts share leftover height equally, so the image and
        // text group sits centred above the buttons and the buttons are pushed to the bottom.
        Spacer(Modifier.weight(1f))
        HeaderImage(painter = painter)
        // The progress bar appears only while downloading or updating.
        if (state.updateStatus != UpdateStatus.Failure) {
            LoadingProgress()
        }
        Texts(title = textSet.title, description = textSet.description)
        Spacer(Modifier.weight(1f))
        Buttons(
            positiveRes = textSet.positiveButton,
            negativeRes = textSet.negativeButton,
            onPositiveClick = onPositiveButtonClick,
            onNegativeClick = onNegativeButtonClick,
        )
    }
}

@Composable
private fun HeaderImage(
    modifier: Modifier = Modifier,
    painter: Painter,
) {
    // aspectRatio comes before padding, so the box is a square as wide as the screen and the image
    // gets the inner area. On a 360dp width that is a 360 by 360 box with an image area 280 wide
    // and 360 tall.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .aspectRatio(1f)
            .padding(horizontal = 40.dp),
        contentAlignment = Alignment.Center,
    ) {
        Image(painter = painter, contentDescription = null, modifier = Modifier.fillMaxSize())
    }
}

@Composable
private fun LoadingProgress(
    modifier: Modifier = Modifier,
) {
    // This spacer and the Box are emitted straight into the caller's Column, giving a 12dp gap
    // between the image and the bar.
    Spacer(
        modifier = Modifier.size(12.dp),
    )
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(20.dp)
            .padding(horizontal = 64.dp),
        contentAlignment = Alignment.Center,
    ) {
        // No progress value is passed, so the bar animates indefinitely. It reuses the modifier
        // parameter, so anything a caller passes lands on both the Box and the indicator.
        LinearProgressIndicator(
            modifier = modifier.clip(RoundedCornerShape(3.dp)),
            color = MaterialTheme.colorScheme.primary,
            trackColor = MaterialTheme.colorScheme.secondaryContainer,
        )
    }
}

@Composable
private fun Texts(
    modifier: Modifier = Modifier,
    @StringRes title: Int,
    @StringRes description: Int,
) {
    Column(
        modifier = modifier.padding(horizontal = 16.5.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        TitleText(text = stringResource(title))
        Spacer(modifier = Modifier.size(8.dp))
        // The description passes through toHtmlAnnotatedString, which is why DescriptionText takes
        // an AnnotatedString rather than a String.
        DescriptionText(text = stringResource(description).toHtmlAnnotatedString())
    }
}

@Composable
private fun TitleText(text: String) {
    // This spacer sits inside the Texts column, so each title gets 12dp above it on top of the gap
    // left by the image or progress bar.
    Spacer(modifier = Modifier.size(12.dp))
    Text(text = text, color = MaterialTheme.colorScheme.onSurface, textAlign = TextAlign.Center, style = MaterialTheme.typography.titleLarge)
}

@Composable
private fun DescriptionText(text: AnnotatedString) {
    Text(text = text, color = MaterialTheme.colorScheme.onSurfaceVariant, textAlign = TextAlign.Center, style = MaterialTheme.typography.labelLarge)
}

@Composable
private fun Buttons(
    modifier: Modifier = Modifier,
    @StringRes positiveRes: Int,
    @StringRes negativeRes: Int?,
    onPositiveClick: () -> Unit,
    onNegativeClick: () -> Unit,
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 48.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        ActionButton(
            text = stringResource(positiveRes),
            onClick = onPositiveClick,
        )
        Spacer(modifier = Modifier.size(16.dp))
        // The second button and its trailing spacer are drawn only for a non-null resource, so the
        // in-progress stages show one button followed by a single 16dp gap.
        negativeRes?.let { res ->
            ActionButton(
                text = stringResource(res),
                textColor = MaterialTheme.colorScheme.primary,
                backgroundColor = MaterialTheme.colorScheme.surface,
                onClick = onNegativeClick,
            )
            Spacer(modifier = Modifier.size(16.dp))
        }
    }
}

@Composable
private fun ActionButton(
    modifier: Modifier = Modifier,
    text: String,
    textColor: androidx.compose.ui.graphics.Color = MaterialTheme.colorScheme.onPrimary,
    backgroundColor: androidx.compose.ui.graphics.Color = MaterialTheme.colorScheme.onPrimaryContainer,
    onClick: () -> Unit,
) {
    TextButton(
        onClick = onClick,
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(100.dp))
            .background(backgroundColor),
        contentPadding = PaddingValues(10.dp),
    ) {
        Text(text = text, color = textColor, style = MaterialTheme.typography.labelLarge)
    }
}

/**
 * Each preview builds a state with only the status set and leaves every callback at its no-op
 * default, so buttons and back do nothing here.
 */
@Preview
@Composable
private fun DownloadingPreview() {
    BeeCamTheme {
        FirmwareUpdateScreen(uiState = FirmwareUpdateUiState(updateStatus = UpdateStatus.Downloading))
    }
}

@Preview
@Composable
private fun UpdatingPreview() {
    BeeCamTheme {
        FirmwareUpdateScreen(uiState = FirmwareUpdateUiState(updateStatus = UpdateStatus.Updating))
    }
}

@Preview
@Composable
private fun FailurePreview() {
    BeeCamTheme {
        FirmwareUpdateScreen(uiState = FirmwareUpdateUiState(updateStatus = UpdateStatus.Failure))
    }
}
