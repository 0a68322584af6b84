package com.zalvono.bee.cam.ui.eventplayer

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.component.beecamplayer.BeeCamPlayerState
import com.zalvono.bee.cam.ui.event.model.Event
import com.zalvono.bee.cam.ui.eventplayer.osd.EventPlayerOSDState
import com.zalvono.bee.cam.ui.theme.BeeCamTheme
import com.zalvono.sylibx.beestation.theme.BeeTheme

/**
 * Zero insets on every side, so the Scaffold adds no system-bar padding and the screen's content
 * applies insets itself.
 */
private val EmpytWindowInsets = WindowInsets(0, 0, 0, 0)

// Previews
@Preview(showBackground = true)
@Composable
private fun CaughtUpDialogPreview() {
    BeeCamTheme {
        CaughtUpDialog(timeFormat = createTimeFormat(localeConfiguration()), onClose = {})
    }
}

@Preview(showBackground = true)
@Composable
private fun TopOSDPreview() {
    BeeTheme {
        // Preview data uses an empty device name and a zero record time, so only the layout, icon
        // and border colour are exercised.
        TopOSD(
            state = EventPlayerOSDState(
                deviceName = "",
                recordTime = 0,
                recordTypeIcon = R.drawable.bee_cam_ic_badge_motion,
                borderColor = Color.Green,
            ),
            onBackClick = {},
            Modifier.padding(top = 40.dp),
        )
    }
}

@Composable
private fun VideoErrorPreview() {
    BeeCamTheme {
        VideoError(modifier = Modifier, onRetry = {})
    }
}

@Composable
fun EventPlayerScreen(
    uiState: EventPlayerUiState,
    onPageChange: (Int) -> Unit = {},
    onSpeedChange: (Int) -> Unit = {},
    onSeekTo: (Int) -> Unit = {},
    onBackClick: () -> Unit = {},
    onCloseClick: () -> Unit = {},
    onRetry: () -> Unit = {},
    onPlayClick: () -> Unit = {},
    onTopOsdTap: () -> Unit = {},
    onFullScreenClick: () -> Unit = {},
    onPositionChanged: (event: Long, type: Event.Type) -> Unit = { _, _ -> },
    onSnapshotTaken: (position: Int, data: BeeCamPlayerState.Snapshot) -> Unit = { _, _ -> },
) {
    // The player pool is created at screen level and handed to the content, so every page draws
    // from this one pool.
    val pool = rememberEventBeeCamPlayerPool()
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        containerColor = BeeCamTheme.beeCameraColors.generalPlayerBackground,
        // always handle window insets inside the screen
        contentWindowInsets = EmpytWindowInsets,
    ) {
        // The Scaffold's inner padding is not applied here. With zero content insets and no top or
        // bottom bar, that padding would be zero anyway.
        EventPlayerScreenContent(
            uiState = uiState,
            pool = pool,
            onPageChange = onPageChange,
            onSpeedChange = onSpeedChange,
            onPositionChanged = onPositionChanged,
            onSeekTo = onSeekTo,
            onBackClick = onBackClick,
            onCloseClick = onCloseClick,
            onRetry = onRetry,
            onPlayClick = onPlayClick,
            onTopOsdTap = onTopOsdTap,
            onFullScreenClick = onFullScreenClick,
            onSnapshotTaken = onSnapshotTaken,
        )
    }
    keepScreenOnDuringComposition()
    BackHandler(enabled = false) {
        onBackClick()
    }
}
