/*
 * Builds the System Info settings screen: a top bar over a pull-to-refresh list of device,
 * beep-alert and network rows, all read from a single SystemInfoUiState. Data flows one way. The
 * screen reads state and passes user actions up through callbacks: refresh, navigation, back and
 * reset. Content turns the state into three sections of ListItemData. LazyColumnWithDividers
 * flattens those sections into one lazy list with a divider between sections. handleUiAction
 * watches the same state for failure flags, shows a snackbar for each one, and then asks the
 * caller to clear it.
 */
package com.zalvono.sylibx.beestation.settings.ui.info

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.zIndex

import com.zalvono.sylibx.beestation.resource.R
import com.zalvono.sylibx.beestation.settings.ui.common.BeeSettingTopBar
import com.zalvono.sylibx.beestation.settings.ui.common.list.LongPressCopyListItem
import com.zalvono.sylibx.beestation.settings.ui.settings.NavItem
import com.zalvono.sylibx.beestation.settings.utils.Utils

import kotlinx.coroutines.launch

/**
 * The section keys only label the map entries. The list ignores them and shows sections in the
 * order they are inserted into listData.
 */
private const val SECTION_DEVICE_INFO: String = "DeviceInfo"
private const val SECTION_BEEP_REASONS: String = "BeepReasons"
private const val SECTION_NETWORK_INFO: String = "NetworkInfo"

/**
 * Stateless entry point: every value shown comes from uiState, and every user action goes out
 * through a callback. Snackbars are shared by the copy feedback and the failure messages through
 * one SnackbarHostState.
 */
@Composable
internal fun SystemInfoScreen(
    uiState: SystemInfoUiState,
    snackbarHostState: SnackbarHostState,
    onPullRefresh: () -> Unit,
    navigateToScreen: (route: String) -> Unit,
    resetUiAction: () -> Unit,
    onBackClick: () -> Unit = {},
) {
    Scaffold(
        modifier = Modifier.safeDrawingPadding(),
        topBar = {
            BeeSettingTopBar(
                titleText = stringResource(R.string.lib_bssettings_system_info_title),
                onBackClick = onBackClick,
            )
        },
        content = {
            Content(
                modifier = Modifier.padding(it),
                uiState = uiState,
                onPullRefresh = onPullRefresh,
                navigateToScreen = navigateToScreen,
                snackbarHostState = snackbarHostState,
            )
        },
    )

    // Called on every recomposition, but its LaunchedEffect only restarts when uiState changes, so
    // one state value shows its failure snackbars once.
    handleUiAction(
        uiState = uiState,
        snackbarHostState = snackbarHostState,
        resetUiAction = { resetUiAction() },
    )
}

/**
 * Pull-to-refresh comes from the Material (not Material3) pullrefresh API, which needs the
 * ExperimentalMaterialApi opt-in.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun Content(
    modifier: Modifier = Modifier,
    uiState: SystemInfoUiState,
    onPullRefresh: () -> Unit,
    navigateToScreen: (route: String) -> Unit,
    snackbarHostState: SnackbarHostState,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    // The indicator counts as refreshing during a user refresh and during loading. For example,
    // isLoading = true with isRefreshing = false still shows the spinner.
    val pullRefreshState = rememberPullRefreshState(
        refreshing = uiState.isRefreshing || uiState.isLoading,
        onRefresh = { onPullRefresh() },
    )

    // The pullRefresh modifier detects the drag. With isPullRefreshEnable false, the gesture is
    // ignored, but the indicator can still show when loading.
    Box(
        modifier = modifier
            .zIndex(-1f)
            .fillMaxSize()
            .pullRefresh(pullRefreshState, enabled = uiState.isPullRefreshEnable)
            .background(MaterialTheme.colorScheme.background),
        contentAlignment = Alignment.TopCenter,
    ) {
        // Content data
        val deviceInfo = listOf(
            ListItemData(
                titleResId = R.string.lib_bssettings_device_name,
                content = uiState.deviceName,
                enableClipboard = true,
            ),
            ListItemData(
                titleResId = R.string.lib_bssettings_product_model,
                content = uiState.deviceModel,
                enableClipboard = true,
            ),
            ListItemData(
                titleResId = R.string.lib_bssettings_product_serial_number,
                content = uiState.serialNumber,
                enableClipboard = true,
            ),
            ListItemData(
                titleResId = R.string.lib_bssettings_beestation_OSversion,
                content = uiState.currentBeeStationOSVersion,
                enableClipboard = true,
            ),
        )
        // This single row shows the abnormal text in the error colour while the device is beeping,
        // and the normal text otherwise.
        val beepReasons = listOf(
            ListItemData(
                titleResId = R.string.lib_bssettings_beep_alert_title,
                content = if (uiState.isBeeping) {
                    stringResource(R.string.lib_bssettings_beep_alert_abnormal)
                } else {
                    stringResource(R.string.lib_bssettings_beep_alert_normal)
                },
                isTextRed = uiState.isBeeping,
                onClick = remember(uiState, navigateToScreen) {
                    {
                        if (uiState.isBeeping) {
                            navigateToScreen(NavItem.BeepReasons.screenRoute)
                        }
                    }
                },
            ),
        )
        val networkInfo = listOf(
            ListItemData(
                titleResId = R.string.lib_bssettings_ip_address,
                content = uiState.ipAddress,
                enableClipboard = true,
            ),
            ListItemData(
                titleResId = R.string.lib_bssettings_mac_address,
                content = uiState.macAddress,
                enableClipboard = true,
            ),
            ListItemData(
                titleResId = R.string.lib_bssettings_time_zone,
                content = uiState.timezone,
                enableClipboard = true,
            ),
            ListItemData(
                titleResId = R.string.lib_bssettings_time_info,
                content = uiState.time,
                enableClipboard = true,
            ),
        )
        // mapOf keeps insertion order, so the sections render as device info, beep alert, then
        // network info.
        val listData = mapOf(
            SECTION_DEVICE_INFO to deviceInfo,
            SECTION_BEEP_REASONS to beepReasons,
            SECTION_NETWORK_INFO to networkInfo,
        )

        // The copied item is ignored. A snackbar appears only when Utils.isSystemShowCopiedToast()
        // returns false. It is launched in the composition scope because showSnackbar suspends.
        val onCopied: (ListItemData) -> Unit = remember(snackbarHostState, scope, context) {
            { _ ->
                if (!Utils.isSystemShowCopiedToast()) {
                    scope.launch {
                        snackbarHostState.showSnackbar(context.getString(R.string.lib_bssettings_copied_to_clipboard))
                    }
                }
            }
        }

        LazyColumnWithDividers(
            data = listData,
            onCopied = onCopied,
        )

        // Drawn after the list in the same Box, so it sits above the list at the top centre from
        // the Box's alignment.
        PullRefreshIndicator(
            refreshing = uiState.isRefreshing || uiState.isLoading,
            state = pullRefreshState,
            modifier = Modifier,
        )
    }
}

/**
 * Reports failures found in uiState, then calls resetUiAction to clear them.
 */
@Composable
private fun handleUiAction(
    uiState: SystemInfoUiState,
    snackbarHostState: SnackbarHostState,
    resetUiAction: () -> Unit,
) {
    val context = LocalContext.current
    // Each flag is handled in turn. showSnackbar suspends until the message is dismissed, so
    // resetUiAction runs only afterwards. If both flags are set, the two messages show one after
    // the other and reset is called twice. A new uiState cancels this effect and starts it again.
    LaunchedEffect(uiState) {
        if (uiState.loadFailed) {
            snackbarHostState.showSnackbar(context.getString(R.string.lib_bssettings_err_loading_data))
            resetUiAction()
        }
        if (uiState.muteFailed) {
            snackbarHostState.showSnackbar(context.getString(R.string.lib_bssettings_mute_failed))
            resetUiAction()
        }
    }
}

/**
 * Lays out all sections as one flat lazy list. Row taps call each item's onClick, and copy
 * gestures call onCopied.
 */
@Composable
private fun LazyColumnWithDividers(
    data: Map<String, List<ListItemData>>,
    onCopied: (ListItemData) -> Unit,
) {
    // The list-building lambda is kept across recompositions until data or onCopied changes.
    val listContent: LazyListScope.() -> Unit = remember(data, onCopied) {
        {
            // Every item of every section becomes its own lazy item. The section keys are not used
            // here.
            data.forEach { (_, items) ->
                items.forEachIndexed { index, item ->
                    item {
                        LongPressCopyListItem(
                            title = stringResource(item.titleResId),
                            content = item.content,
                            textColor = if (item.isTextRed) {
                                MaterialTheme.colorScheme.error
                            } else {
                                MaterialTheme.colorScheme.onSurfaceVariant
                            },
                            enableClipboard = item.enableClipboard,
                            enableRow = item.enableClipboard || item.isTextRed,
                            onClick = remember(items, index) {
                                { items[index].onClick?.invoke() }
                            },
                            onCopy = remember(onCopied, items, index) {
                                { onCopied(items[index]) }
                            },
                        )
                    }
                }
                // Divider between sections, none after the last one
                if (items != data.values.last()) {
                    item { HorizontalDivider() }
                }
            }
        }
    }

    // The remembered builder is passed as the LazyColumn content.
    LazyColumn(content = listContent)
}
