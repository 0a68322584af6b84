/*
 * ViewModel-side floating player state: optional camera-enable progress and result, and an
 * optional error; DEFAULT starts with both absent.
 */
package com.zalvono.bee.cam.ui.floatingplayer

data class FloatingPlayerViewModelState(
    val enableCameraState: EnableCameraState?,
    val errorState: ErrorState?,
) {

    data class EnableCameraState(
        val isProcessing: Boolean,
        val isEnable: Boolean,
    )

    data class ErrorState(
        val throwable: Throwable,
    )

    companion object {
        val DEFAULT = FloatingPlayerViewModelState(
            enableCameraState = null,
            errorState = null,
        )
    }
}
