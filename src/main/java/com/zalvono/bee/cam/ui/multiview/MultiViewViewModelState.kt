/*
 * Holds this screen's own state, apart from polled camera data. A null sub-state means there is no
 * operation in progress and no error to show. DEFAULT is the starting value: not admin, idle, no
 * error.
 */
package com.zalvono.bee.cam.ui.multiview

data class MultiViewViewModelState(
    val isAdmin: Boolean,
    val enableCameraState: EnableCameraState?,
    val errorState: ErrorState?
) {
    data class EnableCameraState(
        val isProcessing: Boolean,
        val isEnable: Boolean
    )

    data class ErrorState(
        val throwable: Throwable
    )
    companion object {
        val DEFAULT = MultiViewViewModelState(
            isAdmin = false,
            enableCameraState = null,
            errorState = null
        )
    }
}
