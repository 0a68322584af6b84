/*
 * Holds the event player's on-screen display state: visibility, rewinding, forwarding, auto-hide,
 * and the flags for waiting until playback reaches the correct progress time.
 * rememberEventPlayerOSDState keeps each value in its own remembered Compose state and exposes
 * them through an immutable EventPlayerOSDState. The setter methods of that object only forward to
 * callbacks that write those states. Each write triggers recomposition, which builds a fresh
 * EventPlayerOSDState with the new values.
 */
package com.zalvono.bee.cam.ui.eventplayer.osd

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

data class EventPlayerOSDState(
    val isVisible: Boolean,
    val waitCorrectProgressTimeFlags: WaitCorrectProgressTimeFlags,
    val isRewinding: Boolean,
    val isForwarding: Boolean,
    val isAutoHideEnable: Boolean,
    private val onSetVisibility: (Boolean) -> Unit,
    private val onWaitToPlayCorrectProgressTime: () -> Unit,
    private val onSetHasPlayerStoppedInDurationOfWaitingToPlayCorrectProgressTime: (Boolean) -> Unit,
    private val onCancelWaitingToPlayCorrectProgressTime: () -> Unit,
    private val onSetRewinding: (Boolean) -> Unit,
    private val onSetForwarding: (Boolean) -> Unit,
    private val onSetAutoHideEnable: (Boolean) -> Unit,
) {

    fun waitToPlayCorrectProgressTime() = onWaitToPlayCorrectProgressTime()

    fun setHasPlayerStoppedInDurationOfWaitingToPlayCorrectProgressTime(
        hasPlayerStoppedInDurationOfWaitingToPlayCorrectProgressTime: Boolean,
    ) = onSetHasPlayerStoppedInDurationOfWaitingToPlayCorrectProgressTime(
        hasPlayerStoppedInDurationOfWaitingToPlayCorrectProgressTime,
    )

    fun canCancelWaitingToPlayCorrectProgressTime() =
        waitCorrectProgressTimeFlags.canCancel

    fun cancelWaitingToPlayCorrectProgressTime() =
        onCancelWaitingToPlayCorrectProgressTime()

    fun setVisibility(isVisible: Boolean) = onSetVisibility(isVisible)

    fun setRewinding(isRewinding: Boolean) = onSetRewinding(isRewinding)

    fun setForwarding(isForwarding: Boolean) = onSetForwarding(isForwarding)

    fun setAutoHideEnable(isAutoHideEnable: Boolean) = onSetAutoHideEnable(isAutoHideEnable)

    /**
     * The two private flags are read only through the derived properties below.
     */
    data class WaitCorrectProgressTimeFlags(
        val isWaiting: Boolean,
        private val hasPlayerStopped: Boolean,
        private val isWaitFirstTime: Boolean,
    ) {
        // Cancelling is allowed only while a wait is active and the player has been reported
        // stopped during it.
        val canCancel: Boolean get() = isWaiting && hasPlayerStopped
        // isWaitFirstTime starts true and only the cancel callback clears it, so every wait after
        // the first cancel reports false here.
        val isWaitingFirstTime: Boolean get() = isWaiting && isWaitFirstTime
    }
}

@Composable
fun rememberEventPlayerOSDState(initialVisible: Boolean = true) : EventPlayerOSDState {
    val visibleState = remember {
        mutableStateOf(initialVisible)
    }
    val waitCorrectProgressTimeFlagsState = remember {
        // Starts as not waiting, player not stopped, first wait pending. Example: a wait gives
        // (true,false,true); a stop report then gives (true,true,true) and makes canCancel true;
        // cancel gives (false,false,false); the next wait gives (true,false,false).
        mutableStateOf(EventPlayerOSDState.WaitCorrectProgressTimeFlags(false, false, true))
    }
    val isRewindingState = remember {
        mutableStateOf(false)
    }
    val isForwardingState = remember { mutableStateOf(false) }
    val isAutoHideEnableState = remember { mutableStateOf(true) }

    val visible by visibleState
    val flags by waitCorrectProgressTimeFlagsState
    val isRewinding by isRewindingState
    val isForwarding by isForwardingState
    val isAutoHideEnable by isAutoHideEnableState

    // Keyed on all five values, so each state write recomposes into a new instance whose callbacks
    // capture the current flags. Two flag callbacks called on the same instance both copy its
    // captured flags, so the later write replaces the earlier one.
    return remember(visible, flags, isRewinding, isForwarding, isAutoHideEnable) {
        EventPlayerOSDState(
            visible,
            flags,
            isRewinding,
            isForwarding,
            isAutoHideEnable,
            onSetVisibility = { visible ->
                visibleState.value = visible
            },
            onWaitToPlayCorrectProgressTime = {
                flags.let {
                    // Sets only isWaiting; the other flags keep their captured values.
                    it.copy(isWaiting = true)
                }.also {
                    waitCorrectProgressTimeFlagsState.value = it
                }
            },
            onSetHasPlayerStoppedInDurationOfWaitingToPlayCorrectProgressTime = { hasPlayerStopped ->
                flags.let {
                    it.copy(hasPlayerStopped = hasPlayerStopped)
                }.also {
                    waitCorrectProgressTimeFlagsState.value = it
                }
            },
            onCancelWaitingToPlayCorrectProgressTime = {
                flags.let {
                    // The positional arguments clear isWaiting, hasPlayerStopped and
                    // isWaitFirstTime, in that order.
                    it.copy(false, false, false)
                }.also {
                    waitCorrectProgressTimeFlagsState.value = it
                }
            },
            onSetRewinding = { isRewinding ->
                isRewindingState.value = isRewinding
            },
            onSetForwarding = { isForwarding ->
                isForwardingState.value = isForwarding
            },
            onSetAutoHideEnable = { isAutoHideEnable ->
                isAutoHideEnableState.value = isAutoHideEnable
            }
        )
    }

}
