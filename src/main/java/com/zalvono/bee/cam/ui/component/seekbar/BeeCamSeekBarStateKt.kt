/*
 * Creates a seek bar state inside composition. Three remembered mutable states hold the values,
 * which start as enabled with both durations at zero.
 */
@file:JvmName("BeeCamSeekBarStateKt")

package com.zalvono.bee.cam.ui.component.seekbar

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf

@Composable
fun rememberBeeCamSeekBarState(): BeeCamSeekBarState {
    val isEnableState = remember { mutableStateOf(true) }
    val seekTimeDurationState = remember { mutableStateOf(0L) }
    val videoDurationState = remember { mutableStateOf(0L) }

    // Keyed on all three values. A setter writes a state, and on the next recomposition a new
    // snapshot is built; if nothing changed, the cached instance is returned.
    return remember(isEnableState.value, seekTimeDurationState.value, videoDurationState.value) {
        BeeCamSeekBarState(
            isEnable = isEnableState.value,
            seekTimeDuration = seekTimeDurationState.value,
            videoDuration = videoDurationState.value,
            onSetEnable = { newIsEnable -> isEnableState.value = newIsEnable },
            onSetSeekTimeDuration = { newSeekTimeDuration -> seekTimeDurationState.value = newSeekTimeDuration },
            onSetVideoDuration = { newVideoDuration -> videoDurationState.value = newVideoDuration }
        )
    }
}
