/*
 * Each action is handled at once on the collecting coroutine. Snackbars go to the shared
 * BCSnackbarState stream and dialogs to the fragment, and no state is kept between actions.
 */
package com.zalvono.bee.cam.ui.settings

import com.zalvono.bee.cam.ui.component.snackbar.BCSnackbarState
import com.zalvono.bee.cam.ui.settings.model.RecordingUiAction
import kotlinx.coroutines.flow.FlowCollector

// Hands the recording settings' UI actions to the settings fragment's dialogs and snackbar.
class UiActionCollector(private val fragment: CamSettingsFragment) : FlowCollector<RecordingUiAction> {
    override suspend fun emit(value: RecordingUiAction) {
        when (value) {
            is RecordingUiAction.ShowSnackbar -> BCSnackbarState.tryEmit(value.snackbarState)
            // These three dialogs carry no data; only the invalid value dialog passes its message
            // on.
            RecordingUiAction.ShowDialog.EmptyRecordingDialog -> fragment.showEmptyRecordingDialog()
            RecordingUiAction.ShowDialog.EmptyDetectionDialog -> fragment.showEmptyDetectionDialog()
            RecordingUiAction.ShowDialog.RecordingScheduleSetDialog -> fragment.showRecordingScheduleSetDialog()
            is RecordingUiAction.ShowDialog.InValidValueDialog -> fragment.showInvalidValueDialog(value.message)
        }
    }
}
