/*
 * Immutable state for a multi-camera screen: an admin flag, one content phase, and optional
 * loading-mask and error-dialog states, each its own data class.
 */
package com.zalvono.bee.cam.ui.multiview

import androidx.annotation.StringRes
import com.zalvono.bee.cam.domain.camera.CameraStatus

data class MultiViewUiState(
    val isAdmin: Boolean,
    val content: ContentState,

    val loadingMaskState: LoadingMaskState?,
    val errorDialogState: ErrorDialogState?,
) {
    data class LoadingMaskState(
        val isVisible: Boolean,
        @StringRes val messageRes: Int
    )

    data class ErrorDialogState(
        val error: Throwable
    )

    /**
     * Sealed, so a when over it covers exactly three cases without an else branch.
     */
    sealed class ContentState {
        data object Loading : ContentState()
        data object NoCamera : ContentState()
        data class ShowCameras(val camStatusList: List<Pair<Int, CameraStatus>>) : ContentState()
    }
}
