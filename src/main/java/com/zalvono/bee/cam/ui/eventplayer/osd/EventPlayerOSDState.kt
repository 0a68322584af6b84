package com.zalvono.bee.cam.ui.eventplayer.osd

/**
 * Setters change nothing in this instance; they only forward to the callbacks, so the fields keep
 * their values.
 */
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

    /**
     * True only while waiting and after the player was reported stopped during that wait.
     */
    fun canCancelWaitingToPlayCorrectProgressTime() =
        waitCorrectProgressTimeFlags.canCancel

    fun cancelWaitingToPlayCorrectProgressTime() =
        onCancelWaitingToPlayCorrectProgressTime()

    fun setVisibility(isVisible: Boolean) = onSetVisibility(isVisible)

    fun setRewinding(isRewinding: Boolean) = onSetRewinding(isRewinding)

    fun setForwarding(isForwarding: Boolean) = onSetForwarding(isForwarding)

    fun setAutoHideEnable(isAutoHideEnable: Boolean) = onSetAutoHideEnable(isAutoHideEnable)

    /**
     * The private flags count only while isWaiting is true; when it is false, both derived values
     * are false.
     */
    data class WaitCorrectProgressTimeFlags(
        val isWaiting: Boolean,
        private val hasPlayerStopped: Boolean,
        private val isWaitFirstTime: Boolean,
    ) {
        val canCancel: Boolean get() = isWaiting && hasPlayerStopped
        val isWaitingFirstTime: Boolean get() = isWaiting && isWaitFirstTime
    }
}
