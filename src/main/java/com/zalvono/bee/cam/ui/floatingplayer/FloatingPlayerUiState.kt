/*
 * Render state for the floating player: an optional loading mask with a string-resource message,
 * and an optional error dialog.
 */
package com.zalvono.bee.cam.ui.floatingplayer

import androidx.annotation.StringRes

data class FloatingPlayerUiState(
    val loadingMaskState: LoadingMaskState?,
    val errorDialogState: ErrorDialogState?
) {

    data class LoadingMaskState(
        val isVisible: Boolean,
        @StringRes
        val messageRes: Int,
    )

    data class ErrorDialogState(
        val error: Throwable,
    )
}
