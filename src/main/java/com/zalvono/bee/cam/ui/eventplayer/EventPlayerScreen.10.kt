package com.zalvono.bee.cam.ui.eventplayer

import android.app.Activity
import android.view.WindowManager
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.statusBars
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import com.zalvono.bee.cam.ui.component.beecamplayer.BeeCamPlayerState
import com.zalvono.bee.cam.ui.component.seekbar.BeeCamSeekBarState
import com.zalvono.bee.cam.ui.eventplayer.osd.EventPlayerOSDState
import com.zalvono.bee.cam.ui.extension.toPx
import net.engawapg.lib.zoomable.rememberZoomState
import net.engawapg.lib.zoomable.zoomable

@Composable
private fun playerZoomable(
    modifier: Modifier,
    enabled: Boolean,
    shouldResetZoomState: Boolean,
    playerState: BeeCamPlayerState,
    osdState: EventPlayerOSDState,
    seekBarState: BeeCamSeekBarState
): Modifier {
    val context = LocalContext.current
    val windowWidth = context.resources.displayMetrics.widthPixels

    // Content size is the video fitted to the screen width, e.g. 1080 px wide at ratio 16/9 gives
    // 1080 x 607.5.
    val size = remember(windowWidth, playerState.videoRatio) {
        val width = windowWidth.toFloat()
        val height = windowWidth / playerState.videoRatio
        Size(width = width, height = height)
    }
    val zoomState = rememberZoomState(contentSize = size)

    // Gesture lambdas are installed once by zoomable, so they read these holders to see the newest
    // states without rebuilding the modifier.
    val latestPlayerState by rememberUpdatedState(playerState)
    val latestOSDState by rememberUpdatedState(osdState)
    val latestSeekBarState by rememberUpdatedState(seekBarState)

    LaunchedEffect(shouldResetZoomState) {
        if (!shouldResetZoomState) {
            zoomState.reset()
        }
    }

    return modifier
        .zoomable(
            zoomState,
            enabled,
            onTap = {
                latestOSDState.setVisibility(!latestOSDState.isVisible())
            },
            onDoubleTap = { offset ->
                checkToFastRewindOrForward(
                    playerState = latestPlayerState,
                    seekBarState = latestSeekBarState,
                    osdState = latestOSDState,
                    offset = offset,
                    windowWidth = windowWidth,
                    onChangeManualSeekTimeDuration = {
                        latestSeekBarState.setSeekTimeDuration(it)
                        latestOSDState.waitToPlayCorrectProgressTime()
                        latestPlayerState.updateManualSeekTimeDuration(it)
                    }
                )
            }
        )
}

@Composable
private fun getMorePopupOffset(
    itemBoxCoordinates: LayoutCoordinates?
): IntOffset {
    val itemPositionOffset = itemBoxCoordinates?.positionInParent() ?: Offset.Zero
    val itemSize = itemBoxCoordinates?.size ?: IntSize.Zero
    val statusBarHeight = WindowInsets.statusBars.asPaddingValues().calculateTopPadding()
    val density = LocalDensity.current
    val paddingRight = -16.dp.toPx().toInt()
    // The popup sits 4 dp below the item, e.g. top 100 + status bar 72 + height 120 + 12 = 304 px
    // at density 3. Null coordinates leave only the status bar and gap.
    return IntOffset(
        x = paddingRight,
        y = itemPositionOffset.y.toInt() +
                statusBarHeight.toPx().toInt() +
                itemSize.height +
                4.dp.toPx().toInt()
    )
}

private fun checkToFastRewindOrForward(
    playerState: BeeCamPlayerState,
    seekBarState: BeeCamSeekBarState,
    osdState: EventPlayerOSDState,
    offset: Offset,
    windowWidth: Int,
    onChangeManualSeekTimeDuration: (Long) -> Unit,
) {
    // While the seek bar is disabled a double tap neither seeks nor sets the rewinding or
    // forwarding indicator.
    if (!seekBarState.isEnable()) {
        return
    }

    // The tap x is compared with half the display width, e.g. below 540 on a 1080 px screen
    // rewinds. Results are clamped to 0 and videosDuration.
    val newProgressTimeDuration = if (offset.x < windowWidth / 2) {
        // tap on left half screen, rewind 10 seconds
        osdState.setRewinding(true)
        (playerState.progressTimeDuration - 10_000)
            .coerceAtLeast(0)
    } else {
        // tap on right half screen, fast forward 10 seconds
        osdState.setForwarding(true)
        (playerState.progressTimeDuration + 10_000)
            .coerceAtMost(playerState.videosDuration)
    }
    onChangeManualSeekTimeDuration(newProgressTimeDuration)
}

@Composable
private fun keepScreenOnDuringComposition() {
    val context = LocalContext.current
    val window = (context as? Activity)?.window
    // Keyed on Unit, the flag is added once on entry and cleared on leaving. A context that is not
    // an Activity does nothing.
    DisposableEffect(Unit) {
        window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        onDispose {
            window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }
}
