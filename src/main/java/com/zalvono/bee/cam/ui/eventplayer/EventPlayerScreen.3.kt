package com.zalvono.bee.cam.ui.eventplayer

import android.content.res.Configuration
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import com.zalvono.bee.cam.ui.component.beecamplayer.BeeCamPlayerAction
import com.zalvono.bee.cam.ui.component.beecamplayer.BeeCamPlayerState
import com.zalvono.bee.cam.ui.component.event.EventMorePopupState
import com.zalvono.bee.cam.ui.event.model.Event
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Reading value during composition subscribes the caller, so later writes trigger recomposition.
 */
private fun playerStateOf(state: MutableState<BeeCamPlayerState>): BeeCamPlayerState = state.value

private fun flagA(state: MutableState<Boolean>): Boolean = state.value

private fun setFlagA(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

private fun flagB(state: MutableState<Boolean>): Boolean = state.value

private fun setFlagB(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

private fun videoLoadStatusOf(state: MutableState<VideoLoadStatus>): VideoLoadStatus = state.value

private fun playerActionOf(state: MutableState<BeeCamPlayerAction>): BeeCamPlayerAction = state.value

private fun flagC(state: MutableState<Boolean>): Boolean = state.value

private fun setFlagC(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

/**
 * Flag C is cleared synchronously. The pager scroll is launched in scope, so this returns before
 * the scroll finishes.
 */
private fun contentPageChangeAction(scope: CoroutineScope, state: MutableState<Boolean>, state1: PagerState) {
    setFlagC(state, false)
    scope.launch { contentPagerScroll(state1) }
}

/**
 * Flag C is cleared before the callback runs, so the callback already sees it as false.
 */
private fun contentDismissAction(function: () -> Unit, state: MutableState<Boolean>) {
    setFlagC(state, false)
    function()
}

@Composable
internal fun TopOSD(
    modifier: Modifier = Modifier,
    visible: Boolean,
    title: String,
    enabled: Boolean,
    muted: Boolean,
    fullscreen: Boolean,
    moreState: EventMorePopupState,
    showTypeLabel: Boolean,
    type: Event.Type,
    onClick: () -> Unit,
    onClick1: () -> Unit,
    onClick2: () -> Unit
) {
    // Reading the configuration here recomposes this bar when the orientation changes.
    val configuration = LocalConfiguration.current
    Box(
        modifier = modifier
            .fillMaxWidth(),
        contentAlignment = Alignment.TopCenter
    ) {
        // Taller gradient mask in portrait orientation
        EventPlayerMask(
            height = if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) 100.dp else 72.dp,
        )
        // Only the top system-bar inset is applied, and only to this Column. The mask is a sibling
        // outside it, so it still reaches up behind the status bar while the bar and label sit
        // below it.
        Column(
            modifier = Modifier
                .windowInsetsPadding(WindowInsets.systemBars.only(WindowInsetsSides.Top)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The generic callbacks map in order: onClick is more, onClick1 is mute, onClick2 is
            // fullscreen.
            TopBar(
                visible = visible,
                title = title,
                enabled = enabled,
                muted = muted,
                fullscreen = fullscreen,
                moreState = moreState,
                onClickMore = onClick,
                onClickMute = onClick1,
                onClickFullscreen = onClick2
            )
            if (showTypeLabel) {
                TypeLabel(type = type)
            }
        }
    }
}
