/*
 * Renders a notification history screen from a NotificationHistoryUiState.
 * NotificationHistoryScreen builds a scaffold with a top bar that has back and done actions. It
 * passes the inner padding, the state and the refresh callback to Content. Content stacks optional
 * station-name and pairing-warning banners above a pull-to-refresh area. That area shows either an
 * empty-state image with a hint or a lazy list of header, event and footer rows, depending on the
 * state subtype. Data flows one way from the state, and user actions leave only through the
 * callbacks passed in. The previews render the PushUnavailable, NoEvent and Events states.
 */
package com.zalvono.sylibx.beestation.push.presentation.ui.history

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.zalvono.sylibx.beestation.push.extension.toSpannedAnnotatedString
import com.zalvono.sylibx.beestation.push.presentation.component.ClickableText
import com.zalvono.sylibx.beestation.push.presentation.sideeffect.observeScreenEnterAndExit
import com.zalvono.sylibx.beestation.resource.R
import com.zalvono.sylibx.beestation.theme.BeeTheme

/**
 * Address opened by the footer link through the platform URI handler.
 */
private const val BSPushKnowledgeCenterUrl = "https://kb.example/push"

/**
 * Every callback defaults to a no-op, so previews can pass only a state. onBackClick is wired to
 * both the navigation icon and the system back press, so both paths behave the same way.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NotificationHistoryScreen(
    uiState: NotificationHistoryUiState,
    onBackClick: () -> Unit = {},
    onDoneClick: () -> Unit = {},
    onRefresh: () -> Unit = {},
    onEnter: () -> Unit = {},
    onExit: () -> Unit = {},
) {
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(text = stringResource(R.string.lib_bssettings_notification_history)) },
                navigationIcon = {
                    IconButton(onClick = onBackClick) {
                        Icon(
                            painter = painterResource(R.drawable.lib_bssettings_ic_back),
                            contentDescription = stringResource(R.string.str_back),
                        )
                    }
                },
                actions = {
                    IconButton(onClick = onDoneClick) {
                        Icon(
                            painter = painterResource(R.drawable.lib_resource_ic_icn_app_bar_done_mtf_32),
                            contentDescription = stringResource(R.string.str_done),
                        )
                    }
                },
                expandedHeight = BeeTheme.topAppBarHeight.height,
            )
        },
    ) {
        // it is the scaffold's inner padding. Content applies it to its root column, which keeps
        // the banners and list from drawing under the top app bar.
        Content(it, uiState, onRefresh)
    }

    // Hands onEnter and onExit to observeScreenEnterAndExit, which decides when each one fires.
    observeScreenEnterAndExit(onEnter, onExit)
    // While this screen is in composition, a system back press goes to onBackClick instead of the
    // default back handling.
    BackHandler { onBackClick() }
}

/**
 * Lays out the optional banners first, then a box that fills the rest of the height and hosts the
 * state-specific body plus the refresh indicator.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun Content(
    values: PaddingValues,
    state: NotificationHistoryUiState,
    onRefresh: () -> Unit,
) {
    // The refreshing flag comes from the state. onRefresh only asks for a refresh, and the
    // indicator keeps spinning until the caller supplies a state with isRefreshing false.
    val pullRefreshState = rememberPullRefreshState(
        refreshing = state.isRefreshing,
        onRefresh = onRefresh,
    )
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(values),
    ) {
        // The banner flags are read from the base state, so any subtype can show either banner.
        if (state.isStationNameVisible) {
            StationNameText(state.stationName)
        }
        if (state.isPairFailedExceededTipVisible) {
            PairFailedExceededTipText()
        }
        // weight(1f) gives this box all the height left after the banners. pullRefresh is attached
        // here, so pulls are detected only inside the body area.
        Box(
            modifier = Modifier
                .weight(1f)
                .pullRefresh(state = pullRefreshState),
        ) {
            when (state) {
                is NotificationHistoryUiState.PushUnavailable -> {
                    EmptyImageContent(
                        sequence = stringResource(R.string.lib_bssettings_update_beestation_desc),
                    )
                }

                is NotificationHistoryUiState.NoEvent -> {
                    // A custom empty hint is used only when it is non-null and non-empty.
                    // Otherwise the default string resource is shown.
                    EmptyImageContent(
                        sequence = state.customNotificationEmptyHint
                            ?.takeIf { it.isNotEmpty() }
                            ?: stringResource(R.string.lib_bssettings_notification_empty_desc),
                    )
                }

                is NotificationHistoryUiState.Events -> {
                    // Same fallback rule as the empty hint. This hint is shown only in the footer
                    // row, not above the events.
                    EventsContent(
                        events = state.items,
                        sequence = state.customNotificationListHint
                            ?.takeIf { it.isNotEmpty() }
                            ?: stringResource(R.string.lib_bssettings_notification_history_desc),
                    )
                }
            }

            // Placed after the body inside the box so it draws on top, pinned to the top centre.
            PullRefreshIndicator(
                refreshing = state.isRefreshing,
                state = pullRefreshState,
                modifier = Modifier.align(Alignment.TopCenter),
                contentColor = MaterialTheme.colorScheme.primary,
            )
        }
    }
}

@Composable
private fun StationNameText(s: String) {
    Text(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 10.dp),
        text = s,
        color = MaterialTheme.colorScheme.onSurface,
        style = MaterialTheme.typography.titleSmall,
    )
}

/**
 * Full-width banner on the warning container colour, shown when the pairing-failure flag is set.
 */
@Composable
private fun PairFailedExceededTipText() {
    Text(
        modifier = Modifier
            .fillMaxWidth()
            .background(color = BeeTheme.systemSettingsColors.warningContainer)
            .padding(horizontal = 20.dp, vertical = 16.dp),
        text = stringResource(R.string.lib_bssettings_notification_failure_prompt),
        color = MaterialTheme.colorScheme.onSurface,
        style = MaterialTheme.typography.bodyMedium,
    )
}

/**
 * Fills the body area and centres an image and hint between two weighted spacers.
 */
@Composable
private fun EmptyImageContent(
    sequence: CharSequence,
) {
    Column(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        // The 0.4 and 0.6 weights split the free height so the block sits above centre. For
        // example, 500dp of free space gives 200dp above the block and 300dp below it.
        Spacer(modifier = Modifier.weight(0.4f))
        Image(
            painter = painterResource(R.drawable.lib_push_ic_notification_empty),
            contentDescription = null,
            modifier = Modifier
                .size(120.dp),
        )
        // The hint is converted with toSpannedAnnotatedString before Text shows it, which lets a
        // CharSequence hint be displayed.
        Text(
            modifier = Modifier.padding(horizontal = 24.dp, vertical = 16.dp),
            text = sequence.toSpannedAnnotatedString(),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyLarge,
            textAlign = TextAlign.Center,
        )
        Spacer(modifier = Modifier.weight(0.6f))
    }
}

/**
 * Rows are drawn in list order, so the caller decides where the header and footer go. Each row's
 * key comes from its item, and Compose's lazy list rejects duplicate keys within one list.
 */
@Composable
private fun EventsContent(
    events: List<NotificationHistoryUiState.Events.Item>,
    sequence: CharSequence,
) {
    LazyColumn(
        modifier = Modifier.fillMaxWidth(),
    ) {
        items(
            count = events.size,
            key = { events[it].key },
        ) { index ->
            when (val item = events[index]) {
                // Header and Footer are matched by equality as single objects. Event is matched by
                // type so its fields can be read.
                NotificationHistoryUiState.Events.Item.Header -> HeaderItem()

                is NotificationHistoryUiState.Events.Item.Event -> {
                    EventItem(
                        title = item.event,
                        date = item.time,
                        isHighlighted = item.isTimeTextLight,
                        showDot = item.isDotVisible,
                    )
                }

                NotificationHistoryUiState.Events.Item.Footer -> {
                    FooterItem(sequence = sequence)
                }
            }
        }
    }
}

/**
 * A 1dp spacer row, added only when the caller puts a Header item in the list.
 */
@Composable
private fun HeaderItem(modifier: Modifier = Modifier) {
    Spacer(
        modifier = modifier.height(1.dp),
    )
}

@Composable
private fun EventItem(
    modifier: Modifier = Modifier,
    title: String,
    date: String,
    isHighlighted: Boolean,
    showDot: Boolean,
) {
    // isTimeTextLight picks the primary colour for the time text, and any other value uses the
    // muted variant colour.
    val dateColor = if (isHighlighted) {
        MaterialTheme.colorScheme.primary
    } else {
        MaterialTheme.colorScheme.onSurfaceVariant
    }
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 24.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // weight(1f) lets the text take the row width minus the 24dp dot slot, so long titles wrap
        // instead of pushing the dot off screen.
        Column(
            modifier = Modifier.weight(1f),
        ) {
            Text(
                modifier = Modifier,
                text = title,
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.bodyLarge,
            )
            Text(
                modifier = Modifier.padding(top = 8.dp),
                text = date,
                color = dateColor,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
        Dot(showDot)
    }
}

@Composable
private fun Dot(show: Boolean) {
    val primary = MaterialTheme.colorScheme.primary
    // The dot is hidden with alpha 0 instead of being left out. This keeps the 24dp slot in every
    // row, so text widths stay the same whether or not a dot is shown.
    Box(
        modifier = Modifier
            .size(24.dp)
            .alpha(if (show) 1f else 0f),
        contentAlignment = Alignment.Center,
    ) {
        Canvas(
            modifier = Modifier.fillMaxSize(),
        ) {
            // The 3dp radius is converted to pixels inside the draw scope. With no centre given,
            // the circle is drawn in the middle of the 24dp canvas.
            drawCircle(
                color = primary,
                radius = 3.dp.toPx(),
            )
        }
    }
}

/**
 * Footer row with the list hint and a link that opens the knowledge address.
 */
@Composable
private fun FooterItem(
    modifier: Modifier = Modifier,
    sequence: CharSequence,
) {
    val uriHandler = LocalUriHandler.current
    // The same string is both the full text and its only link text, so the whole line is
    // underlined and tappable.
    val notificationLink = stringResource(R.string.lib_bssettings_duplicate_notification_desc)
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp),
    ) {
        Text(
            modifier = Modifier.padding(top = 24.dp),
            text = sequence.toSpannedAnnotatedString(),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium,
        )
        // A tap calls the URI handler with the constant address. What handles it, such as a
        // browser, is up to the platform.
        ClickableText(
            modifier = Modifier.padding(top = 16.dp),
            fullText = notificationLink,
            linkTexts = arrayOf(notificationLink),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textDecoration = TextDecoration.Underline,
            style = MaterialTheme.typography.bodyMedium,
            onClick = { uriHandler.openUri(BSPushKnowledgeCenterUrl) },
        )
        // Bottom space so the link does not sit against the list's end.
        Spacer(modifier = Modifier.height(24.dp))
    }
}

@Composable
@Preview
private fun NotificationHistoryScreenPushUnavailablePreview() {
    BeeTheme {
        // Both banners are hidden here even though a station name is given, so only the
        // unavailable hint shows.
        NotificationHistoryScreen(
            uiState = NotificationHistoryUiState.PushUnavailable(
                isRefreshing = false,
                isStationNameVisible = false,
                isPairFailedExceededTipVisible = false,
                stationName = "UIUX BeeStation",
            ),
        )
    }
}

@Composable
@Preview
private fun NotificationHistoryScreenNoEventPreview() {
    BeeTheme {
        NotificationHistoryScreen(
            uiState = NotificationHistoryUiState.NoEvent(
                isRefreshing = false,
                isStationNameVisible = true,
                isPairFailedExceededTipVisible = false,
                stationName = "UIUX BeeStation",
                customNotificationListHint = null,
                customNotificationEmptyHint = null,
            ),
        )
    }
}

@Composable
@Preview
private fun NotificationHistoryScreenEventsPreview() {
    // The list ends with Footer but has no Header, so the preview shows the list without the 1dp
    // top spacer.
    val events = listOf(
        NotificationHistoryUiState.Events.Item.Event(
            key = "12601",
            event = "The hard drive in UIUX BeeStation has encountered an issue.",
            time = "12/31/2024 11:40:22",
            isTimeTextLight = true,
            isDotVisible = true,
        ),
        NotificationHistoryUiState.Events.Item.Event(
            key = "12602",
            event = "New BeeStation OS 1.3 update for UIUX BeeStation has been detected.",
            time = "12/31/2024 11:40:22",
            isTimeTextLight = false,
            isDotVisible = false,
        ),
        NotificationHistoryUiState.Events.Item.Footer,
    )
    BeeTheme {
        // Sets refreshing and both banner flags to true, so one preview shows the indicator, the
        // station name and the warning together.
        NotificationHistoryScreen(
            uiState = NotificationHistoryUiState.Events(
                isRefreshing = true,
                isStationNameVisible = true,
                isPairFailedExceededTipVisible = true,
                stationName = "UIUX BeeStation",
                items = events,
                customNotificationListHint = null,
                customNotificationEmptyHint = null,
            ),
        )
    }
}
