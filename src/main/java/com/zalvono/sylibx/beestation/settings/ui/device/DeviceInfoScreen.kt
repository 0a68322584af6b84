/*
 * Renders a device settings screen with a top bar, a header showing the device image, name and
 * model, three navigation entries, and a full-screen progress overlay while an upgrade check runs.
 * Data comes in through one DeviceInfoUiState and actions leave through callbacks, so the only
 * local state is the flag for the delayed loading message. DeviceInfoScreen builds the Scaffold
 * and passes its content padding down to DeviceInfoContent. It then runs the snackbar effect,
 * which shows a message for a non-null resource id and calls resetSnakeBar afterward so the caller
 * can clear it.
 */
package com.zalvono.sylibx.beestation.settings.ui.device

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideSubcomposition
import com.bumptech.glide.integration.compose.RequestState
import com.zalvono.sylibx.beestation.settings.ui.common.BeeSettingTopBar
import com.zalvono.sylibx.style.R
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.delay

/**
 * Sample state with fixed strings, so the screen can render without a view model; every callback
 * passed here does nothing.
 */
@Composable
private fun DeviceInfoScreenPreview() {
    val uiState = DeviceInfoUiState(
        isUpgradeCheckLoading = false,
        snakeBarMessageRes = null,
        deviceName = "Device Name",
        deviceModel = "Device Model",
        deviceImageUrl = "https://www.example.com/image.jpg",
    )
    // A new SnackbarHostState here is enough because snakeBarMessageRes is null, so no snackbar is
    // ever requested.
    DeviceInfoScreen(
        uiState = uiState,
        isPowerManagementMenuEnable= true,
        snackbarHostState = SnackbarHostState(),
        navigateToScreen = {},
        resetSnakeBar = {},
    )
}

/**
 * Stateless entry point: the caller owns uiState and the snackbar host state and handles every
 * callback, and reboot, shutdown and back default to no-ops so callers may leave them out.
 */
@Composable
fun DeviceInfoScreen(
    uiState: DeviceInfoUiState,
    isPowerManagementMenuEnable: Boolean,
    snackbarHostState: SnackbarHostState,
    resetSnakeBar: () -> Unit,
    navigateToScreen: (String) -> Unit,
    onRebootClick: () -> Unit = {},
    onShutDownClick: () -> Unit = {},
    onBackClick: () -> Unit = {},
) {
    // The same LC16 color backs both the scaffold and the top bar container, and
    // safeDrawingPadding keeps the content clear of system bars and cutouts.
    Scaffold(
        modifier = Modifier
            .background(colorResource(id = R.color.LC16))
            .safeDrawingPadding(),
        topBar = {
            BeeSettingTopBar(
                colors = TopAppBarDefaults.topAppBarColors().copy(
                    containerColor = colorResource(id = R.color.LC16)
                ),
                titleText = stringResource(com.zalvono.sylibx.beestation.resource.R.string.lib_bssettings_system_settings),
                actions = powerManagementMenuContent(
                        uiState = uiState,
                        isPowerManagementMenuEnable = isPowerManagementMenuEnable,
                        onRebootClick = onRebootClick,
                        onShutDownClick = onShutDownClick,
                    ),
                onBackClick = onBackClick,
            )
        },
    ) { padding ->
        DeviceInfoContent(
            modifier = Modifier.padding(padding),
            uiState = uiState,
            navigateToScreen = navigateToScreen,
        )
    }
    // Runs after the Scaffold in the same composition, so its effect is keyed on the message id of
    // the current uiState.
    handleSnackBarFromUiState(uiState, snackbarHostState, resetSnakeBar)
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun DeviceInfoContent(
    modifier: Modifier = Modifier,
    uiState: DeviceInfoUiState,
    navigateToScreen: (String) -> Unit
) {
    val isPullLoading = uiState.isUpgradeCheckLoading
    // The refresh state mirrors isUpgradeCheckLoading rather than driving it; onRefresh is empty,
    // so pulling starts no work in this composable.
    val pullRefreshState = rememberPullRefreshState(
        refreshing = isPullLoading,
        onRefresh = { }
    )
    // Starts false, so each loading phase first shows the spinner alone.
    val isShowCheckingLoadingMsg = remember { mutableStateOf(false) }

    // The outer pullRefresh gets isUpgradeCheckLoading as its enabled flag, so it reacts to pull
    // gestures only while a check is running.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(color = colorResource(id = R.color.LC16))
            .pullRefresh(pullRefreshState, uiState.isUpgradeCheckLoading),
        contentAlignment = Alignment.TopCenter
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
        ) {
            DeviceInfoHeader(uiState = uiState)
            DeviceInfoItemList(navigateToScreen = navigateToScreen)
        }

        // Drawn after the Column in the same Box, so the overlay sits on top and its surface
        // background hides the header and list during a check.
        if (uiState.isUpgradeCheckLoading) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(MaterialTheme.colorScheme.surface)
                    .pullRefresh(pullRefreshState),
                contentAlignment = Alignment.Center
            ) {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(48.dp),
                        color = MaterialTheme.colorScheme.primary
                    )

                    // Example: a check that ends at 3 s shows only the spinner, while one that
                    // runs 8 s shows this text from 5 s until 8 s.
                    if (isShowCheckingLoadingMsg.value) {
                        Spacer(Modifier.height(16.dp))
                        Text(
                            text = stringResource(com.zalvono.sylibx.beestation.resource.R.string.lib_bssettings_loading_system_status),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodyMedium,
                            textAlign = TextAlign.Center
                        )
                    }
                }
            }

            // Show the status message only if loading takes longer than 5 seconds
            LaunchedEffect(Unit) {
                // The effect lives inside the loading branch, so it is cancelled if loading ends
                // before 5000 ms and starts again on the next loading phase. The flag is
                // remembered outside the branch and is cleared when the effect ends, so each
                // loading phase waits the full 5 seconds again.
                try {
                    delay(5000L)
                    isShowCheckingLoadingMsg.value = true
                    // Keeps the effect suspended after setting the flag, so the finally block runs
                    // only when the loading branch leaves composition.
                    awaitCancellation()
                } finally {
                    isShowCheckingLoadingMsg.value = false
                }
            }
        }
    }
}

/**
 * Stacks the device image over a rounded strip, then the name and model on the background color.
 */
@Composable
private fun DeviceInfoHeader(uiState: DeviceInfoUiState) {
    Column(
        modifier = Modifier
            .fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            modifier = Modifier.wrapContentSize(),
            contentAlignment = Alignment.TopStart
        ) {
            // Drawn first, so it lies under the image; the box is 36 + 108 = 144 dp tall, and
            // BottomCenter places this 24 dp strip behind the image's lowest 24 dp.
            DeviceInfoTopRoundedBackground(modifier = Modifier.align(Alignment.BottomCenter))
            DeviceInfoImage(
                modifier = Modifier
                    .padding(top = 36.dp)
                    .align(Alignment.Center),
                imageUrl = uiState.deviceImageUrl
            )
        }
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.background),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            DeviceName(
                modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp),
                name = uiState.deviceName
            )
            DeviceModel(
                modifier = Modifier.padding(top = 4.dp, bottom = 16.dp),
                model = uiState.deviceModel
            )
        }
    }
}

/**
 * Only the top corners are rounded, so the strip's square bottom edge meets the background-colored
 * name block below it.
 */
@Composable
private fun DeviceInfoTopRoundedBackground(modifier: Modifier = Modifier) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(24.dp)
            .clip(
                shape = RoundedCornerShape(
                    topStart = 16.dp,
                    topEnd = 16.dp
                )
            )
            .background(color = MaterialTheme.colorScheme.background)
    )
}

@OptIn(ExperimentalGlideComposeApi::class)
@Composable
private fun DeviceInfoImage(modifier: Modifier = Modifier, imageUrl: String) {
    // Glide loads the URL with a 3000 ms timeout. Every state other than Success, including
    // loading and failure, shows the bundled error drawable, so the placeholder and the failure
    // image look the same.
    GlideSubcomposition(
        model = imageUrl,
        modifier = modifier.size(108.dp),
        requestBuilderTransform = { it.timeout(3000) },
    ) {
        if (state is RequestState.Success) {
            Image(
                painter = painter,
                contentDescription = null
            )
        } else {
            Image(
                painter = painterResource(id = R.drawable.bee_station_devices_error),
                contentDescription = null
            )
        }
    }
}

/**
 * Limited to one line with an ellipsis, so a long name cannot push the model line down.
 */
@Composable
private fun DeviceName(modifier: Modifier = Modifier, name: String) {
    Text(
        text = name,
        modifier = modifier.background(MaterialTheme.colorScheme.surface),
        color = MaterialTheme.colorScheme.onSurface,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        style = MaterialTheme.typography.titleMedium
    )
}

/**
 * Has no line limit, unlike DeviceName, so a long model string wraps.
 */
@Composable
private fun DeviceModel(modifier: Modifier = Modifier, model: String) {
    Text(
        text = model,
        modifier = modifier.background(MaterialTheme.colorScheme.surface),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.bodyMedium
    )
}

@Composable
private fun DeviceInfoItemList(
    modifier: Modifier = Modifier,
    navigateToScreen: (String) -> Unit
) {
    // Holds three fixed entries, and fillMaxSize lets the list take the rest of the Column's
    // height below the header.
    LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .background(color = MaterialTheme.colorScheme.background),
    ) {
        item {
            // Each item-content call returns a function that is invoked at once with the item
            // scope as its receiver; the other two entries follow the same pattern.
            systemInfoItemContent(navigateToScreen = navigateToScreen)(this)
        }
        item {
            softwareUpdateItemContent(navigateToScreen = navigateToScreen)(this)
        }
        item {
            notificationItemContent(navigateToScreen = navigateToScreen)(this)
        }
    }
}

/**
 * Keyed on the message id, so a new non-null id restarts the effect and cancels any snackbar still
 * showing. If the same id is set again without changing, it is not shown again, and a null id does
 * nothing.
 */
@Composable
private fun handleSnackBarFromUiState(
    uiState: DeviceInfoUiState,
    snackbarHostState: SnackbarHostState,
    resetSnakeBar: () -> Unit
) {
    val context = LocalContext.current
    LaunchedEffect(uiState.snakeBarMessageRes) {
        uiState.snakeBarMessageRes?.let {
            // showSnackbar suspends until the snackbar is dismissed or times out, so resetSnakeBar
            // runs only after the message is gone. If the key changes first, the effect is
            // cancelled and resetSnakeBar is skipped for that message.
            snackbarHostState.showSnackbar(context.getString(it))
            resetSnakeBar()
        }
    }
}
