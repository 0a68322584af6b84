/*
 * Defines one-off events for the recording settings screen: a snackbar with its state, or one of
 * four dialogs, where only the invalid-value dialog carries a message.
 */
package com.zalvono.bee.cam.ui.settings.model

import com.zalvono.bee.cam.ui.component.snackbar.BCSnackbarState

sealed class RecordingUiAction {

    data class ShowSnackbar(
        val snackbarState: BCSnackbarState
    ) : RecordingUiAction()

    sealed class ShowDialog : RecordingUiAction() {
        data object EmptyDetectionDialog : ShowDialog()
        data object EmptyRecordingDialog : ShowDialog()
        data object RecordingScheduleSetDialog : ShowDialog()
        data class InValidValueDialog(val message: String) : ShowDialog()
    }
}
