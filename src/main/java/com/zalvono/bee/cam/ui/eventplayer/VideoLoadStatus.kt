/*
 * Lists the states of loading one video, with failures split into no recording and no connection,
 * plus a boolean check for each state.
 */
package com.zalvono.bee.cam.ui.eventplayer

sealed class VideoLoadStatus {
    data object Initial : VideoLoadStatus()
    data object Loading : VideoLoadStatus()
    data object Success : VideoLoadStatus()
    sealed class Failure : VideoLoadStatus() {
        data object NoRecording : Failure()
        data object NoConnection : Failure()
    }

    val isInitial get() = this is Initial
    val isLoading get() = this is Loading
    /**
     * True for either Failure subtype.
     */
    val isFailure get() = this is Failure
    val isSuccess get() = this is Success
}
