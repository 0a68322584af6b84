/*
 * Defines a closed set of snackbar messages, grouped by feature, and one process-wide SharedFlow
 * in the companion object through which any code can post them. Producers call tryEmit, and
 * collectors of state react to each message as it arrives. The flow replays nothing and buffers
 * one extra item, dropping the oldest when that slot is full, so posting never suspends and a
 * burst keeps only the newest unread message.
 */
package com.zalvono.bee.cam.ui.component.snackbar

import com.zalvono.bee.cam.ui.event.model.Event
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

sealed class BCSnackbarState: SnackbarState {
    companion object {
        /**
         * With replay = 0, a collector that subscribes after an emission never sees it, and a
         * state posted while nothing is collecting is discarded. If a second state arrives before
         * a subscriber has read the first, DROP_OLDEST replaces the first with the second.
         */
        private val _state: MutableSharedFlow<BCSnackbarState> = MutableSharedFlow(replay = 0, extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
        val state: SharedFlow<BCSnackbarState> = _state

        /**
         * tryEmit is not a suspending function, so it can be called outside a coroutine; its
         * Boolean result is not returned.
         */
        fun tryEmit(snackbarState: BCSnackbarState) {
            _state.tryEmit(snackbarState)
        }
    }

    /**
     * Each subclass with a constructor flag overrides succeed with that flag, while the fixed
     * failure objects pass false.
     */
    sealed class CamSetting(open val succeed: Boolean): BCSnackbarState() {
        object ChangeSettingsFailed: CamSetting(false)
        object LoadFailed: CamSetting(false)
        class EnableCamera(override val succeed: Boolean): CamSetting(succeed)
        class DisableCamera(override val succeed: Boolean): CamSetting(succeed)
        class MountSDCard(override val succeed: Boolean, val messageId: Int? = null): CamSetting(succeed)
        class UnmountSDCard(override val succeed: Boolean, val messageId: Int? = null): CamSetting(succeed)
        class FormatSDCard(override val succeed: Boolean, val messageId: Int? = null): CamSetting(succeed)
        class UpdateSDCardRecordType(override val succeed: Boolean): CamSetting(succeed)
        class DeleteRecordings(override val succeed: Boolean): CamSetting(succeed)
        class RestartCamera(override val succeed: Boolean): CamSetting(succeed)
        class ResetCamera(override val succeed: Boolean): CamSetting(succeed)
        class RemoveCamera(override val succeed: Boolean): CamSetting(succeed)
        class RemoveAndResetCamera(override val succeed: Boolean): CamSetting(succeed)
        class EditCameraWifi(override val succeed: Boolean): CamSetting(succeed)
        class EditUserPrivilege(override val succeed: Boolean, val userName: String): CamSetting(succeed)
    }

    class RangeAdjust(
        val isStartTimeChanged: Boolean,
        val isMinError: Boolean,
    ): BCSnackbarState()

    sealed class NotificationSettings: BCSnackbarState() {
        data object Error: NotificationSettings()
    }

    object LowFps: BCSnackbarState()

    object MultiviewLandScape: BCSnackbarState()

    sealed class SnapshotOperation: BCSnackbarState() {
        class Lock(val count: Int): SnapshotOperation()
        class Unlock(val count: Int): SnapshotOperation()
        class Delete(val count: Int): SnapshotOperation()
        class DeleteFailedBecauseLocked(val count: Int): SnapshotOperation()
    }

    object Download: BCSnackbarState()

    sealed class Favorite: BCSnackbarState() {
        object Added: Favorite()
        object Failed: Favorite()
        class UnFavorite(val eventId: Long, val eventType: Event.Type): Favorite()
    }

    sealed class NetworkConnection: BCSnackbarState() {
        data object CantConnect : NetworkConnection()
        data object NoConnection : NetworkConnection()
    }

    sealed class AddCamera : BCSnackbarState() {
        data object LimitReached: AddCamera()
        data object RefreshCameraList: AddCamera()
        data object UnexpectedFailure: AddCamera()
    }

    sealed class Snapshot : BCSnackbarState() {
        object Capturing: Snapshot()
        object Succeed: Snapshot()
        object Failed: Snapshot()
    }

    /**
     * Uses the same open succeed pattern as CamSetting, so a consumer can read succeed from any
     * FirmwareUpdate without knowing which subclass it has.
     */
    sealed class FirmwareUpdate(open val succeed: Boolean): BCSnackbarState() {
        class Upgrade(override val succeed: Boolean, val cameraName: String) : FirmwareUpdate(succeed)
    }

    sealed class DeleteEvent : BCSnackbarState() {
        object Success : DeleteEvent()

        object Failed : DeleteEvent()
    }

    sealed class Share: BCSnackbarState() {
        object Failed: Share()
    }
}
