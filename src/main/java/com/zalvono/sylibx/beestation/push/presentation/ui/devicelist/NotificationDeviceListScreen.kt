/*
 * Draws a notification device list screen in Jetpack Compose from a NotificationDeviceListUiState,
 * with all user actions passed back out through callback lambdas. NotificationDeviceListScreen
 * puts a top app bar in a Scaffold and hands the body to Content. Content shows a spinner for
 * Loading. For DeviceList it shows a pull-to-refresh area holding either an empty-state
 * illustration or a lazy list of device rows plus a footer hint. A re-auth dialog, screen
 * enter/exit hooks and system back are handled at the top level. The day-mode previews at the end
 * cover the loading, list, empty, refreshing and long-name cases.
 */
package com.zalvono.sylibx.beestation.push.presentation.ui.devicelist

import com.zalvono.sylibx.beestation.push.presentation.component.DoneTextButton
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.material3.IconButton
import androidx.compose.material3.Icon
import android.content.res.Configuration
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.zalvono.sylibx.beestation.push.extension.toSpannedAnnotatedString
import com.zalvono.sylibx.beestation.push.presentation.sideeffect.observeScreenEnterAndExit
import com.zalvono.sylibx.beestation.resource.R
import com.zalvono.sylibx.beestation.theme.BeeTheme

/**
 * Entry composable, driven entirely by uiState. Every callback defaults to a no-op, so callers and
 * previews can leave out the ones they don't need. The subclass of uiState picks the body, and its
 * isReAuthDialogVisible flag decides whether the dialog is layered on top.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NotificationDeviceListScreen(
    uiState: NotificationDeviceListUiState,
    onBackClick: () -> Unit = {},
    onDoneClick: () -> Unit = {},
    onDeviceClick: (NotificationDeviceListUiState.DeviceList.Devices.Item.Device) -> Unit = {},
    onDeviceListRefresh: () -> Unit = {},
    onReAuthDismiss: () -> Unit = {},
    onScreenEnter: () -> Unit = {},
    onScreenExit: () -> Unit = {},
) {
    // The Scaffold supplies innerPadding for the top app bar's height. Content applies that
    // padding so the list does not slide under the bar.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        text = stringResource(R.string.app_abc_settings),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                },
                navigationIcon = {
                    TopBarNavigationIcon(onBackClick)
                },
                actions = {
                    TopBarActions(onDoneClick)
                },
                expandedHeight = BeeTheme.topAppBarHeight.height,
            )
        },
    ) { innerPadding ->
        Content(
            values = innerPadding,
            state = uiState,
            onDeviceClick = onDeviceClick,
            onDeviceListRefresh = onDeviceListRefresh,
        )
    }
    // The dialog is emitted after the Scaffold, so it composes above it. Its visibility is read
    // only from uiState, so tapping OK just calls onReAuthDismiss. The dialog keeps showing until
    // the caller produces a state with the flag cleared.
    if (uiState.isReAuthDialogVisible) {
        ReAuthDialog(
            onOKClick = onReAuthDismiss,
        )
    }
    // Forwards the screen's enter and exit callbacks to observeScreenEnterAndExit, which is given
    // both lambdas unchanged.
    observeScreenEnterAndExit(
        onScreenEnter = onScreenEnter,
        onScreenExit = onScreenExit,
    )
    // Routes the system back gesture to the same onBackClick as the top-bar arrow, so both ways of
    // leaving go through one callback.
    BackHandler(onBack = onBackClick)
}

/**
 * Fills the space left by the Scaffold and chooses the body from the runtime type of the state.
 */
@Composable
private fun Content(
    values: PaddingValues,
    state: NotificationDeviceListUiState,
    onDeviceClick: (NotificationDeviceListUiState.DeviceList.Devices.Item.Device) -> Unit,
    onDeviceListRefresh: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(values),
    ) {
        when (state) {
            is NotificationDeviceListUiState.Loading -> {
                LoadingContent()
            }
            is NotificationDeviceListUiState.DeviceList -> {
                DeviceListContent(
                    state = state,
                    onDeviceClick = onDeviceClick,
                    onRefresh = onDeviceListRefresh,
                )
            }
        }
    }
}

/**
 * Centers a 48dp indeterminate spinner with rounded stroke ends over the whole content area.
 */
@Composable
private fun LoadingContent() {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        CircularProgressIndicator(
            modifier = Modifier.size(48.dp),
            strokeCap = StrokeCap.Round,
        )
    }
}

/**
 * Wraps both the empty and the populated list in one pull-to-refresh container, so a user with no
 * devices can still pull to reload.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun DeviceListContent(
    state: NotificationDeviceListUiState.DeviceList,
    onDeviceClick: (NotificationDeviceListUiState.DeviceList.Devices.Item.Device) -> Unit,
    onRefresh: () -> Unit,
) {
    // refreshing is bound to state.isRefreshing, so the indicator follows the state and not the
    // gesture. onRefresh fires when the user releases past the threshold. The caller must then
    // emit a state with isRefreshing true, and later false, for the indicator to appear and go
    // away.
    val pullRefreshState = rememberPullRefreshState(
        refreshing = state.isRefreshing,
        onRefresh = onRefresh,
    )
    // pullRefresh reacts to nested-scroll events from a scrollable child. This is why both
    // branches below render a LazyColumn, even the empty state.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .pullRefresh(pullRefreshState),
    ) {
        when (state) {
            is NotificationDeviceListUiState.DeviceList.NoDevice -> {
                NoDeviceContent(
                    text = state.customEmptyHint,
                )
            }
            is NotificationDeviceListUiState.DeviceList.Devices -> {
                DevicesContent(
                    list = state.items,
                    onDeviceClick = onDeviceClick,
                    footerText = state.customHint,
                )
            }
        }
        // Drawn last in the Box so it paints over the list, pinned to the top center.
        PullRefreshIndicator(
            refreshing = state.isRefreshing,
            state = pullRefreshState,
            modifier = Modifier.align(Alignment.TopCenter),
            contentColor = MaterialTheme.colorScheme.primary,
        )
    }
}

/**
 * Shows the empty-state illustration and hint text. text may be null or blank when no custom hint
 * is given.
 */
@Composable
private fun NoDeviceContent(
    text: CharSequence?,
) {
    // Null or empty input falls back to the default empty description. For example,
    // customEmptyHint "" shows the resource string, while a non-empty hint replaces it completely.
    val customEmptyHintText = if (text.isNullOrEmpty()) {
        stringResource(R.string.lib_bssettings_device_empty_desc)
    } else {
        text
    }
    // The chosen text, resource or custom, goes through toSpannedAnnotatedString before it is
    // passed to Text.
    val highlightedText = customEmptyHintText.toSpannedAnnotatedString()
    // A single-item LazyColumn keeps the empty state scrollable, which is what lets the pull
    // gesture reach pullRefresh.
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
    ) {
        item {
            // fillParentMaxSize makes the only item exactly as tall as the viewport, giving the
            // weighted spacers a fixed height to divide.
            Column(
                modifier = Modifier.fillParentMaxSize(),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center,
            ) {
                // The 0.4 and 0.6 weights split the leftover height 40/60. With 500dp spare, 200dp
                // goes above and 300dp below, so the image and text sit a little above center.
                Spacer(Modifier.weight(0.4f))
                Image(
                    painter = painterResource(R.drawable.lib_push_ic_notification_empty),
                    contentDescription = null,
                    modifier = Modifier.size(120.dp),
                )
                Text(
                    text = highlightedText,
                    modifier = Modifier.padding(horizontal = 24.dp, vertical = 16.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodyLarge,
                )
                Spacer(Modifier.weight(0.6f))
            }
        }
    }
}

/**
 * Renders each list entry by position: Device entries become clickable rows and Footer entries
 * become the hint text. The footer text arrives as a separate parameter because the Footer entry
 * carries no data of its own.
 */
@Composable
private fun DevicesContent(
    list: List<NotificationDeviceListUiState.DeviceList.Devices.Item>,
    onDeviceClick: (NotificationDeviceListUiState.DeviceList.Devices.Item.Device) -> Unit,
    footerText: CharSequence?,
) {
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
    ) {
        // Items are counted and read by index, with no key. Compose therefore tracks rows by
        // position, and a reordered list reuses a row's slot for whichever entry now sits at that
        // index.
        items(
            count = list.size,
        ) { index ->
            val item = list[index]
            when (item) {
                is NotificationDeviceListUiState.DeviceList.Devices.Item.Device -> {
                    DeviceItem(
                        device = item,
                        onDeviceClick = onDeviceClick,
                    )
                }
                is NotificationDeviceListUiState.DeviceList.Devices.Item.Footer -> {
                    // Wherever a Footer entry appears in the list, it renders the same footerText.
                    // The previews place it last.
                    FooterItem(
                        text = footerText,
                    )
                }
            }
        }
    }
}

/**
 * One tappable device row: bee icon, name and serial text, and optional warning and count badges.
 */
@Composable
internal fun DeviceItem(
    device: NotificationDeviceListUiState.DeviceList.Devices.Item.Device,
    onDeviceClick: (NotificationDeviceListUiState.DeviceList.Devices.Item.Device) -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                onDeviceClick(device)
            }
            .padding(start = 16.dp, top = 16.dp, end = 24.dp, bottom = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        DeviceIcon()
        // The weighted column takes whatever width remains after the 32dp icon and any trailing
        // badges. A long name is cut short rather than pushing the badges off the row.
        Column(
            modifier = Modifier
                .weight(1f) // used to squeeze the width accordingly
                .padding(start = 16.dp),
        ) {
            // softWrap false plus maxLines 1 keeps the name on one line with an ellipsis. "My
            // Awesome Storage Device with Long Name" in the long-text preview is truncated this
            // way.
            Text(
                text = device.name,
                color = MaterialTheme.colorScheme.onSurface,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1,
                style = MaterialTheme.typography.bodyLarge,
            )
            Text(
                text = device.sn,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
        // The two badges are independent. Both can show at once, with the exclamation icon placed
        // before the count.
        if (device.isExclamationVisible) {
            ExclamationIcon()
        }
        // The count is shown only when the visibility flag is set. The text itself is displayed as
        // given, so a visible flag with "" text draws an empty pill at its minimum size.
        if (device.isNewMessageCountVisible) {
            NewMessageCountText(
                text = device.newMessageCountText,
            )
        }
    }
}

@Composable
private fun DeviceIcon() {
    Image(
        painter = painterResource(R.drawable.lib_push_ic_bee),
        contentDescription = null,
        modifier = Modifier.size(32.dp),
    )
}

/**
 * Warning icon with an 8dp gap from the text column, placed at the top start of its box.
 */
@Composable
private fun ExclamationIcon() {
    Box(
        modifier = Modifier.padding(start = 8.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        Image(
            painter = painterResource(R.drawable.lib_push_ic_partial_error),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
        )
    }
}

/**
 * Rounded count badge whose width grows with the text.
 */
@Composable
private fun NewMessageCountText(text: String) {
    // The modifiers are ordered so the 31x24dp minimum includes the 8dp start padding, and the
    // background is painted inside that padding. The visible pill is at least 23dp wide and 24dp
    // tall. A 12dp corner radius on a 24dp-tall pill makes both ends fully round.
    Box(
        modifier = Modifier
            .defaultMinSize(
                minWidth = 31.dp,
                minHeight = 24.dp,
            )
            .padding(start = 8.dp)
            .background(
                color = MaterialTheme.colorScheme.primaryContainer,
                shape = RoundedCornerShape(12.dp),
            ),
        contentAlignment = Alignment.Center,
    ) {
        // 12dp horizontal padding around the text widens the pill as digits are added. "999" ends
        // up 24dp wider than its text.
        Text(
            text = text,
            modifier = Modifier.padding(
                start = 12.dp,
                end = 12.dp,
                top = 2.dp,
                bottom = 2.dp,
            ),
            color = MaterialTheme.colorScheme.primary,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}

/**
 * Hint text shown under the device rows, with the same null-or-empty fallback as the empty state
 * but a different default string. It has top padding only, no bottom padding.
 */
@Composable
internal fun FooterItem(
    text: CharSequence?,
) {
    val customHintText = if (text.isNullOrEmpty()) {
        stringResource(R.string.lib_bssettings_device_list_desc)
    } else {
        text
    }
    val highlightedText = customHintText.toSpannedAnnotatedString()
    Text(
        text = highlightedText,
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 20.dp, top = 24.dp, end = 20.dp),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.bodyMedium,
    )
}

/**
 * Shows the spinner body with no dialog and no auto-navigation route.
 */
@DayModePreview
@Composable
private fun NotificationDeviceListScreenLoadingPreview() {
    BeeTheme {
        NotificationDeviceListScreen(
            uiState = NotificationDeviceListUiState.Loading(autoNavigateRoute = null, isReAuthDialogVisible = false),
            onBackClick = {},
            onDoneClick = {},
            onDeviceClick = {},
            onDeviceListRefresh = {},
            onReAuthDismiss = {},
            onScreenEnter = {},
            onScreenExit = {},
        )
    }
}

/**
 * Covers each badge combination: none, warning only, count "10" and count "999". The list ends
 * with a Footer entry, whose text is taken from the non-empty customHint.
 */
@DayModePreview
@Composable
private fun NotificationDeviceListScreenDeviceListDevicesPreview() {
    BeeTheme {
        NotificationDeviceListScreen(
            uiState = NotificationDeviceListUiState.DeviceList.Devices(
                isRefreshing = false,
                autoNavigateRoute = null,
                isReAuthDialogVisible = false,
                customHint = "Devices limited to the same region as your account",
                items = listOf(
                    NotificationDeviceListUiState.DeviceList.Devices.Item.Device(
                        stationID = "deviceId1",
                        name = "Device 1",
                        sn = "SN CQ22B9200017  ",
                        isExclamationVisible = false,
                        newMessageCountText = "",
                        isNewMessageCountVisible = false,
                    ),
                    NotificationDeviceListUiState.DeviceList.Devices.Item.Device(
                        stationID = "deviceId2",
                        name = "Device 2",
                        sn = "SN CQ22B9200017  ",
                        isExclamationVisible = true,
                        newMessageCountText = "",
                        isNewMessageCountVisible = false,
                    ),
                    NotificationDeviceListUiState.DeviceList.Devices.Item.Device(
                        stationID = "deviceId3",
                        name = "Device 3",
                        sn = "SN CQ22B9200017  ",
                        isExclamationVisible = false,
                        newMessageCountText = "10",
                        isNewMessageCountVisible = true,
                    ),
                    NotificationDeviceListUiState.DeviceList.Devices.Item.Device(
                        stationID = "deviceId4",
                        name = "Device 3",
                        sn = "SN CQ22B9200017  ",
                        isExclamationVisible = false,
                        newMessageCountText = "999",
                        isNewMessageCountVisible = true,
                    ),
                    NotificationDeviceListUiState.DeviceList.Devices.Item.Footer,
                ),
            ),
            onBackClick = {},
            onDoneClick = {},
            onDeviceClick = {},
            onDeviceListRefresh = {},
            onReAuthDismiss = {},
            onScreenEnter = {},
            onScreenExit = {},
        )
    }
}

/**
 * The custom empty hint here is non-empty, so it replaces the default empty description.
 */
@DayModePreview
@Composable
private fun NotificationDeviceListScreenDeviceListNoDevicePreview() {
    BeeTheme {
        NotificationDeviceListScreen(
            uiState = NotificationDeviceListUiState.DeviceList.NoDevice(
                isRefreshing = false,
                autoNavigateRoute = null,
                isReAuthDialogVisible = false,
                customEmptyHint = "\"Ask the shared space owner to add your BeeStation\"",
            ),
            onBackClick = {},
            onDoneClick = {},
            onDeviceClick = {},
            onDeviceListRefresh = {},
            onReAuthDismiss = {},
            onScreenEnter = {},
            onScreenExit = {},
        )
    }
}

/**
 * isRefreshing true shows the indicator over the list. The items have no Footer entry, so no
 * footer row is drawn even though customHint is "".
 */
@DayModePreview
@Composable
private fun NotificationDeviceListScreenDeviceListRefreshingPreview() {
    BeeTheme {
        NotificationDeviceListScreen(
            uiState = NotificationDeviceListUiState.DeviceList.Devices(
                isRefreshing = true,
                autoNavigateRoute = null,
                isReAuthDialogVisible = false,
                items = listOf(
                    NotificationDeviceListUiState.DeviceList.Devices.Item.Device(
                        stationID = "deviceId1",
                        name = "Device 1",
                        sn = "SN CQ22B9200017  ",
                        isExclamationVisible = false,
                        newMessageCountText = "",
                        isNewMessageCountVisible = false,
                    ),
                    NotificationDeviceListUiState.DeviceList.Devices.Item.Device(
                        stationID = "deviceId2",
                        name = "Device 2",
                        sn = "SN CQ22B9200017  ",
                        isExclamationVisible = true,
                        newMessageCountText = "",
                        isNewMessageCountVisible = false,
                    ),
                    NotificationDeviceListUiState.DeviceList.Devices.Item.Device(
                        stationID = "deviceId3",
                        name = "Device 3",
                        sn = "SN CQ22B9200017  ",
                        isExclamationVisible = false,
                        newMessageCountText = "10",
                        isNewMessageCountVisible = true,
                    ),
                ),
                customHint = "",
            ),
            onBackClick = {},
            onDoneClick = {},
            onDeviceClick = {},
            onDeviceListRefresh = {},
            onReAuthDismiss = {},
            onScreenEnter = {},
            onScreenExit = {},
        )
    }
}

/**
 * Renders one row alone with a long name and both badges, to check that the name ellipsizes while
 * the badges keep their place.
 */
@DayModePreview
@Composable
private fun StationItemWithLongTextPreview() {
    BeeTheme {
        DeviceItem(
            device = NotificationDeviceListUiState.DeviceList.Devices.Item.Device(
                stationID = "deviceId1",
                name = "My Awesome Storage Device with Long Name",
                sn = "SN CQ22B9200017  ",
                isExclamationVisible = true,
                newMessageCountText = "100",
                isNewMessageCountVisible = true,
            ),
            onDeviceClick = {},
        )
    }
}

/**
 * Back arrow button, with a content description read from a string resource, that calls the same
 * onBackClick as system back.
 */
@Composable
private fun TopBarNavigationIcon(onBackClick: () -> Unit) {
    IconButton(onClick = onBackClick) {
        Icon(
            painter = painterResource(R.drawable.lib_bssettings_ic_back),
            contentDescription = stringResource(R.string.str_back),
        )
    }
}

@Composable
private fun TopBarActions(onDoneClick: () -> Unit) {
    DoneTextButton(onClick = onDoneClick)
}

@Preview(showBackground = true, uiMode = Configuration.UI_MODE_NIGHT_NO)
annotation class DayModePreview
