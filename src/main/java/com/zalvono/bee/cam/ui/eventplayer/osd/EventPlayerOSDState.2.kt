package com.zalvono.bee.cam.ui.eventplayer.osd

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

@Composable
fun rememberEventPlayerOSDState(initialVisible: Boolean = true) : EventPlayerOSDState {
    val visibleState = remember {
        mutableStateOf(initialVisible)
    }
    val waitCorrectProgressTimeFlagsState = remember {
        // Positional arguments in constructor order; only the third starts true.
        mutableStateOf(EventPlayerOSDState.WaitCorrectProgressTimeFlags(false, false, true))
    }
    val showBuyMoreSpaceButton = remember {
        mutableStateOf(false)
    }
    val showBackButtonState = remember { mutableStateOf(false) }
    val showSbsButtonState = remember { mutableStateOf(true) }

    val visible by visibleState
    val flags by waitCorrectProgressTimeFlagsState
    val showBuyMoreSpace by showBuyMoreSpaceButton
    val showBackButton by showBackButtonState
    val showSbsButton by showSbsButtonState

    // Keyed on every state value, so any setter call yields a new instance on recomposition. The
    // ack lambdas copy from the flags captured here, not from the latest state.
    return remember(visible, flags, showBuyMoreSpace, showBackButton, showSbsButton) {
        EventPlayerOSDState(
            visible,
            flags,
            showBuyMoreSpace,
            showBackButton,
            showSbsButton,
            setVisible = { visible ->
                visibleState.value = visible
            },
            ack4GetProgress = {
                flags.let {
                    // Sets only isOwZero; the other flags keep their captured values.
                    it.copy(isOwZero = true)
                }.also {
                    waitCorrectProgressTimeFlagsState.value = it
                }
            },
            ack4SetTrackLength = { isInvalidDuration ->
                flags.let {
                    it.copy(isInvalidTrackLength = isInvalidDuration)
                }.also {
                    waitCorrectProgressTimeFlagsState.value = it
                }
            },
            ack4ProgressUpdate = {
                flags.let {
                    // Positional copy that clears all three flags at once.
                    it.copy(false, false, false)
                }.also {
                    waitCorrectProgressTimeFlagsState.value = it
                }
            },
            setShowBuyMoreSpace = { showBuyMoreSpace ->
                showBuyMoreSpaceButton.value = showBuyMoreSpace
            },
            setShowBackButton = { showBackButton ->
                showBackButtonState.value = showBackButton
            },
            setShowSbsButton = { showSbsButton ->
                showSbsButtonState.value = showSbsButton
            }
        )
    }

}
